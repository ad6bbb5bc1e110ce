/*
 * Describes one stop-sign grid for BaseGrid by supplying a request address from its GPS point, a
 * token header and a fallback blob. driverId is both the header value and the JNCryptor password,
 * so getDefaultBlob output decrypts by the same steps StopSignGridCallback applies to fetched
 * blobs. Grids built from stored coordinates have no gridGps.
 */
package com.gallevo.sdk.detection

import android.util.Base64
import android.util.Log
import app.detection.BaseGrid
import app.util.SdkUtils
import com.gallevo.sdk.data.GPS
import okhttp3.Headers
import org.cryptonode.jncryptor.AES256JNCryptor
import org.cryptonode.jncryptor.CryptorException
import org.json.JSONObject
import java.util.Locale

class StopSignsGrid : BaseGrid {
  @JvmField val requestTokenHeader: String = "X-Request-Token"
  @JvmField val iterations: Int = 1000
  @JvmField val blobDataKey = "data"
  /**
   * Each constructor fills this with a data entry of "[]", an empty list, before any other use.
   */
  @JvmField val defaultBlob: JSONObject = JSONObject()
  @JvmField val driverId: String
  @JvmField val gridGps: GPS?

  constructor(gps: GPS, driverId: String) : super(gps) {
    defaultBlob.put(blobDataKey, "[]")
    this.driverId = driverId
    this.gridGps = gps
  }

  constructor(gridLat: Long, gridLong: Long, timestamp: Long, blob: ByteArray?, driverId: String) :
      super(gridLat, gridLong, timestamp, blob) {
    defaultBlob.put(blobDataKey, "[]")
    this.driverId = driverId
    this.gridGps = null
  }

  /**
   * The address puts longitude first, then latitude, each with seven decimals. A null gridGps is
   * only logged, and formatting still goes ahead.
   */
  override fun getGridKey(): String {
    if (gridGps == null) {
      SdkUtils.log("StopSignsGrid", "getUrlForGrid", Log.DEBUG, "Cannot build stop sign url with null gps point")
    }
    return String.format(Locale.US,
        "https://sdk-api.gallevo.com/v1/stop_signs?pt=%.7f,%.7f",
        gridGps?.longitude,
        gridGps?.latitude)
  }

  override fun getRequestHeaders(): Headers {
    return Headers.of(requestTokenHeader, driverId)
  }

  override fun getGridUrl(): String {
    return "stop_sign"
  }

  @Throws(CryptorException::class)
  override fun getDefaultBlob(): ByteArray {
    // Only the inner string is encrypted, so decrypting the result gives "[]", the value
    // getDefaultBlobJson supplies.
    val plaintext = defaultBlob.getString(blobDataKey).toByteArray(Charsets.UTF_8)
    val cryptor = AES256JNCryptor(iterations)
    val password = driverId.toCharArray()
    // Random salts and IV; keys from the password; AES-CBC, then HMAC-SHA256 over the result.
    val encrypted = cryptor.encryptData(plaintext, password)
    // Base64.DEFAULT breaks long output into lines, and Base64.decode with DEFAULT accepts them.
    val encodedEncrypted = Base64.encode(encrypted, Base64.DEFAULT)
    val encodedMessage = JSONObject()
    encodedMessage.put(blobDataKey, String(encodedEncrypted, Charsets.UTF_8))
    // toByteArray() without a charset uses the platform default, which is UTF-8 on Android.
    return encodedMessage.toString().toByteArray();
  }

  override fun toString(): String {
    return "StopSignsGrid{" +
        "gridLat=" + gridLat +
        ", gridLong=" + gridLong +
        '}'
  }

  /**
   * Returns the live object, so changing it changes what getDefaultBlob encrypts.
   */
  fun getDefaultBlobJson(): JSONObject {
    return defaultBlob
  }
}
