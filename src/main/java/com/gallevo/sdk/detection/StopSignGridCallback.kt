/*
 * Handles the outcome of a stop-sign grid fetch for a StopSignViolationDetector. When the fetch
 * succeeds, the detector is active and the grid has a blob, it creates and starts the detector's
 * TripProcessor if there is none, swaps in the decrypted blob as stop-sign data, then replays
 * buffered GPS points. When the fetch succeeds but either condition fails, it ends and deletes the
 * processor and deactivates the detector. When the fetch fails, it only drops the grid from
 * stopCandidates. It reads and changes the detector's tripProcessor, active flag, gpsBuffer and
 * stopCandidates.
 */
package com.gallevo.sdk.detection

import android.util.Base64
import android.util.Log
import app.detection.BaseGrid
import app.util.SdkUtils
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI
import org.cryptonode.jncryptor.AES256JNCryptor
import org.cryptonode.jncryptor.CryptorException
import org.json.JSONException
import org.json.JSONObject

class StopSignGridCallback(val detector: StopSignViolationDetector,
                         val grid: StopSignsGrid) : BaseGrid.GridCallback {

  /**
   * A true status always ends by clearing gpsBuffer, while false leaves the buffer and the
   * processor untouched.
   */
  override fun onResult(status: Boolean) {
    if (status) {
      if (detector.active && grid.blob != null) {
        // The processor is created only for the first usable grid; later grids reuse it and only
        // replace its stop-sign data.
        if (detector.tripProcessor == null) {
          val processor = TripProcessor.create(detector.dataStore, detector.scheduler, detector.context)
          processor.configure(cdetectorlibJNI.s7acb02f(), detector.prod)
          // The processor reports its violations under the configured id; their prod value is this.
          processor.eventDetectorStates[cdetectorlibJNI.s7acb02f()] = detector.prod
          processor.startTrip(detector.tripStartTimestamp, TripStartReason.Auto, null, false, false, false)
          detector.tripProcessor = processor
          detector.logMessage("onGridFetch", "Stop sign detector started")
        }
        // Clearing first makes each grid's data replace the previous grid's stop signs rather than
        // add to them.
        detector.tripProcessor?.clearStopSignData()
        // Falls back to the grid's default blob when the fetched one cannot be read
        val decryptedBlob: String = try {
          // The blob must be UTF-8 JSON whose data key holds Base64 JNCryptor ciphertext with
          // driverId as password, which is the same shape getDefaultBlob builds.
          val blobJson = JSONObject(String(grid.blob!!, Charsets.UTF_8))
          val encryptedBlob = blobJson.getString(grid.blobDataKey)
          val cryptor = AES256JNCryptor(grid.iterations)
          val decoded = Base64.decode(encryptedBlob, Base64.DEFAULT)
          val decryptedBytes = cryptor.decryptData(decoded, grid.driverId.toCharArray())
          String(decryptedBytes, Charsets.UTF_8)
        } catch (e: JSONException) {
          SdkUtils.log("StopSignsGrid", "getDecryptedBlob", Log.DEBUG, "Cannot find 'data' key in api response")
          grid.getDefaultBlobJson().getString(grid.blobDataKey)
        } catch (e: CryptorException) {
          SdkUtils.log("StopSignsGrid", "getDecryptedBlob", Log.DEBUG, "Error in decrypting stop sign blob")
          grid.getDefaultBlobJson().getString(grid.blobDataKey)
        }
        // The length passed is the string's char count, for example 2 for the default "[]".
        detector.tripProcessor?.addStopSignData(decryptedBlob, decryptedBlob.length)
        detector.logMessage("onGridFetch", "Stop sign data added for grid: $grid")
        // Points buffered while the grid loaded are fed through only after the stop-sign data is
        // set.
        detector.gpsBuffer.snapshot().forEach {
          detector.tripProcessor?.processGps(it)
        }
      } else {
        detector.logMessage("onGridFetch", "stop sign violation detector not enabled or failed to fetch blob")
        val stopTimestamp = Clock.now()
        // The safe calls skip ending and deleting when no processor exists.
        detector.tripProcessor?.endTrip(stopTimestamp, null, TripStopReason.DriveTimeout)
        detector.tripProcessor?.delete()
        detector.tripProcessor = null
        detector.active = false
        detector.stopCandidates.clear();
      }
      detector.gpsBuffer.clear();
    } else {
      detector.stopCandidates.remove(grid)
    }
  }

}
