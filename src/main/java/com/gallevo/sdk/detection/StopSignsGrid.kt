package com.gallevo.sdk.detection

import android.util.Base64
import app.detection.BaseGrid
import app.utils.SdkUtils
import com.gallevo.sdk.data.GPS
import i.C
import k.a.a.b_2
import k.a.a.e_2
import k.b.d_2
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * The request token header carries the driver id, which is also the password for the encrypted
 * "data" entry of the blob.
 */
class StopSignsGrid : BaseGrid {
  @JvmField val requestTokenHeader: String = "X-Request-Token"
  @JvmField val iterations: Int = 1000
  @JvmField val blobDataKey = "data"
  @JvmField val defaultBlob: d_2 = d_2()
  @JvmField val driverId: String
  @JvmField val gridGps: GPS?

  constructor(gps: GPS, driverId: String) : super(gps) {
    // The fallback "data" is an empty JSON array, so a failed decrypt loads no stop signs.
    defaultBlob.b(blobDataKey, "[]")
    this.driverId = driverId
    this.gridGps = gps
  }

  constructor(gridLat: Long, gridLong: Long, timestamp: Long, blob: ByteArray?, driverId: String) :
      super(gridLat, gridLong, timestamp, blob) {
    defaultBlob.b(blobDataKey, "[]")
    this.driverId = driverId
    this.gridGps = null
  }

  override fun getGridKey(): String {
    // A null point is only logged, and the key is still built.
    if (gridGps == null) {
      SdkUtils.log("StopSignsGrid", "getUrlForGrid", 3, "Cannot build stop sign url with null gps point")
    }
    // Locale.US keeps the decimal separator a period on every device. Longitude comes before
    // latitude, at 7 decimals.
    return String.format(Locale.US,
        "https://sdk-api.gallevo.com/v1/stop_signs?pt=%.7f,%.7f",
        gridGps?.longitude,
        gridGps?.latitude)
  }

  override fun getRequestHeaders(): C {
    return C.a(requestTokenHeader, driverId)
  }

  override fun getGridUrl(): String {
    return "stop_sign"
  }

  @Throws(e_2::class)
  override fun getDefaultBlob(): ByteArray {
    val plaintext = defaultBlob.g(blobDataKey).toByteArray(Charsets.UTF_8)
    val cryptor = b_2(iterations)
    val password = driverId.toCharArray()
    d.a.g.a_2.a(plaintext, "Plaintext cannot be null.")
    d.a.g.a_2.a(password, "Password cannot be null.")
    d.a.g.a_2.a(password.size > 0, "Password cannot be empty.")
    val encryptionSalt = b_2.a(8)
    val hmacSalt = b_2.a(8)
    val iv = b_2.a(16)
    d.a.g.a_2.a(plaintext, "Plaintext cannot be null.")
    d.a.g.a_2.a(password, "Password cannot be null.")
    d.a.g.a_2.a(password.size > 0, "Password cannot be empty.")
    d.a.g.a_2.a(encryptionSalt, 8, "Encryption salt")
    d.a.g.a_2.a(hmacSalt, 8, "HMAC salt")
    d.a.g.a_2.a(iv, 16, "IV")
    // Encryption and HMAC keys come from the same password with different salts.
    val encryptionKey: SecretKey = cryptor.a(password, encryptionSalt)
    val hmacKey: SecretKey = cryptor.a(password, hmacSalt)
    val encrypted = try {
      val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
      cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, IvParameterSpec(iv))
      val cipherText = cipher.doFinal(plaintext)
      val ciphertext: k.a.a.a_2 = k.a.a.d_2(encryptionSalt, hmacSalt, iv, cipherText)
      val mac = Mac.getInstance("HmacSHA256")
      mac.init(hmacKey)
      // The MAC is set before b() serializes, so the output carries it.
      ciphertext.g = mac.doFinal(ciphertext.a())
      ciphertext.b()
    } catch (e: InvalidKeyException) {
      throw e_2("Caught InvalidKeyException. Do you have unlimited strength jurisdiction files installed?", e)
    } catch (e: GeneralSecurityException) {
      throw e_2("Failed to generate ciphertext.", e)
    }
    val encodedEncrypted = Base64.encode(encrypted, Base64.DEFAULT)
    val encodedMessage = d_2()
    encodedMessage.b(blobDataKey, String(encodedEncrypted, Charsets.UTF_8))
    // Kotlin's toByteArray() defaults to UTF-8, which matches the UTF-8 decoding of blobs.
    return encodedMessage.toString().toByteArray();
  }

  override fun toString(): String {
    return "StopSignsGrid{" +
        "gridLat=" + gridLat +
        ", gridLong=" + gridLong +
        '}'
  }

  /**
   * Returns the shared instance, not a copy.
   */
  fun getDefaultBlobJson(): d_2 {
    return defaultBlob
  }
}
