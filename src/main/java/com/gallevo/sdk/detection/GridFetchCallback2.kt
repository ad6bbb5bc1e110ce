package com.gallevo.sdk.detection

import android.util.Base64
import app.detection.BaseGrid
import app.utils.SdkUtils
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI
import k.a.a.b_2
import k.a.a.e_2
import k.b.d_2

/**
 * Loads a fetched grid's stop sign blob into the detector's trip processor, or shuts the detector
 * down when it is inactive or has no blob.
 */
class GridFetchCallback2(val detector: StopSignViolationDetector,
                         val grid: StopSignsGrid) : BaseGrid.GridCallback {

  override fun onResult(status: Boolean) {
    if (status) {
      if (detector.active && grid.blob != null) {
        // The processor is created on the first usable fetch only; later grids reuse it and its
        // running trip.
        if (detector.tripProcessor == null) {
          val processor = TripProcessor.create(detector.dataStore, detector.configuration, detector.context)
          processor.configure(cdetectorlibJNI.s7acb02f(), detector.prod)
          processor.startTrip(detector.tripStartTimestamp, TripStartReason.Auto, null, false, false, false)
          detector.tripProcessor = processor
          detector.logEvent("onGridFetch", "Stop sign detector started")
        }
        // Earlier stop sign data is cleared first, so only this grid's data is loaded.
        detector.tripProcessor?.clearStopSignData()
        val blobJson = d_2(String(grid.blob!!, Charsets.UTF_8))
        // Falls back to the grid's default blob when the fetched one cannot be read
        val decryptedBlob: String = try {
          val encryptedBlob = blobJson.g(grid.blobDataKey)
          val cryptor = b_2(grid.iterations)
          val decoded = Base64.decode(encryptedBlob, Base64.DEFAULT)
          val decryptedBytes = cryptor.a(decoded, grid.driverId.toCharArray())
          String(decryptedBytes, Charsets.UTF_8)
        } catch (e: k.b.b_2) {
          SdkUtils.log("StopSignsGrid", "getDecryptedBlob", 3, "Cannot find 'data' key in api response")
          grid.getDefaultBlobJson().g(grid.blobDataKey)
        } catch (e: e_2) {
          SdkUtils.log("StopSignsGrid", "getDecryptedBlob", 3, "Error in decrypting stop sign blob")
          grid.getDefaultBlobJson().g(grid.blobDataKey)
        }
        detector.tripProcessor?.addStopSignData(decryptedBlob, decryptedBlob.length)
        detector.logEvent("onGridFetch", "Stop sign data added for grid: $grid")
        // Buffered points are replayed oldest first, so fixes received before this fetch are
        // checked against the new data.
        detector.gpsBuffer.pointsInWindowAsc.forEach {
          detector.tripProcessor?.processGps(it)
        }
      } else {
        detector.logEvent("onGridFetch", "stop sign violation detector not enabled or failed to fetch blob")
        // Full teardown: the trip is stopped, the processor is released and dropped, and all
        // candidates are cleared.
        val stopTimestamp = Clock.now()
        detector.tripProcessor?.stopTrip(stopTimestamp, null, TripStopReason.DriveTimeout)
        detector.tripProcessor?.release()
        detector.tripProcessor = null
        detector.active = false
        detector.stopCandidates.clear();
      }
      // The buffer is cleared in both branches, so no point is replayed twice.
      detector.gpsBuffer.clear();
    } else {
      // A failed fetch drops only this grid from the candidates, and the detector state stays as
      // it is.
      detector.stopCandidates.remove(grid)
    }
  }

}
