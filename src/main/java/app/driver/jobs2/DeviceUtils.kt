/*
 * Provides static device and time helpers. collectDeviceInfo gathers manufacturer, API level,
 * release, the first IPv4 address and app version into a Gson JsonObject, and toStringOrUnknown
 * turns missing values into "unknown". The date helpers share one pattern with millisecond
 * precision and build a fresh SimpleDateFormat on each call. On parse failure they fall back to
 * now, 0 or -1 depending on the helper. Other helpers read the Android ID, measure distance to the
 * last location in AppLog state, convert dp to pixels and write a bitmap to the cache directory.
 */
package app.driver.jobs2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.location.Location
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.util.Log
import android.util.TypedValue
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import app.core.AppContext

object DeviceUtils {

@SuppressLint("HardwareIds")
@JvmStatic fun collectDeviceInfo(context: Context): JsonObject {

    val json = JsonObject()

    json.addProperty("manufacture", toStringOrUnknown(Build.MANUFACTURER))
    json.addProperty("api_level", toStringOrUnknown(Build.VERSION.SDK_INT))
    json.addProperty("release", toStringOrUnknown(Build.VERSION.RELEASE))

    // first non-loopback IPv4 address over all network interfaces
    val ipv4 = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) }?.map { networkInterface ->
        networkInterface.inetAddresses?.let { Collections.list(it) }?.firstOrNull { address ->
            !address.isLoopbackAddress && address is Inet4Address
        }
    }?.firstOrNull { it != null }?.hostAddress ?: ""

    // The IPv4 search yields an empty string when there are no interfaces or no non-loopback IPv4
    // address, and that becomes "unknown" here.
    json.addProperty("ip_v4", toStringOrUnknown( ipv4 ))

    var versionName: String? = null
    // If the package lookup throws, the stack trace is printed and versionName stays null, which
    // is stored as "unknown". The same lookup is repeated below for the version code.
    try {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        versionName = pInfo.versionName
    } catch (e: Exception) {
        e.printStackTrace()
    }

    json.addProperty("version_name", toStringOrUnknown( versionName ))

    var versionCode: Int? = null
    try {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        versionCode = pInfo.versionCode
    } catch (e: Exception) {
        e.printStackTrace()
    }

    json.addProperty("version_code", toStringOrUnknown( versionCode ))

    return json
}


@SuppressLint("HardwareIds")
fun getAndroidId(context: Context?): String {
    // The !! throws NullPointerException when context is null. The ID is logged before it is
    // returned.
    val androidId = Settings.Secure.getString(context!!.getContentResolver(), Settings.Secure.ANDROID_ID)
    AppLog.logInfo("Device ID", androidId)
    return androidId
}


/**
 * Maps null and the empty string to "unknown" and anything else to its toString, so API level 28
 * becomes "28".
 */
@SuppressLint("HardwareIds")
fun toStringOrUnknown(value: Any?): String {
    var result = "unknown"
    if (value != null) {
        if (value is String && value.isEmpty()) {
            return result
        }
        result = value.toString()
    }
    return result
}


@SuppressLint("HardwareIds")
@JvmStatic fun getDeviceId(context: Context?): String {

    val telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // Without READ_PHONE_STATE granted, the result is an empty string. With it, the Android ID is
    // returned rather than anything read from the telephony service.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        return ""
    }

    return getAndroidId(context)
}


/**
 * Reformats a timestamp in the shared pattern to month name, day, hour and minute, with month
 * names in the device locale. If parsing fails, the current time is formatted instead, so bad
 * input still yields a readable string.
 */
@JvmStatic fun toReadableDate(dateString: String): String {

    var timestamp = Date()

    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        timestamp = format.parse(dateString)
    } catch (error: Exception) {
    }

    val format = SimpleDateFormat("MMMM d HH:mm", Locale.getDefault())
    val result = format.format(timestamp)

    return result
}


/**
 * Converts density-independent pixels using the display density; for example, 16 dp at a density
 * of 2.0 gives 32 px.
 */
@JvmStatic fun dpToPixels(context: Context, size: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.resources.displayMetrics)
}


/**
 * Returns epoch milliseconds for a string in the shared pattern, or 0 when parsing fails.
 */
fun parseDateMillis(dateString: String): Long {

    var millis = 0L
    var timestamp = Date()

    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        timestamp = format.parse(dateString)
        millis = timestamp.time
    } catch (error: Exception) {
    }

    return millis
}


/**
 * Returns milliseconds from the given time to now, which is negative for future times. Parsing
 * happens before the clock is read, and a parse failure returns -1.
 */
fun millisSince(dateString: String): Long {

    var start = 0L
    var current = 0L

    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val timestamp = format.parse(dateString)
        start = timestamp.time
        current = Date().time
    } catch (error: Exception) {
        return -1L
    }

    val elapsed = current - start
    return elapsed
}


/**
 * Returns milliseconds from now until the given time; for example, a time 5000 ms ahead gives 5000
 * and a past time gives a negative value. A null or unparseable string makes parse throw, and the
 * catch returns -1.
 */
fun millisUntil(dateStr: String?): Long {

    var end = 0L
    var current = 0L

    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val timestamp = format.parse(dateStr)
        end = timestamp.time
        current = Date().time
    } catch (error: Exception) {
        return -1L
    }

    val result = end - current
    return result
}


/**
 * Returns millisUntil of the stored KEY_SNOOZE_TIME value, so a value that does not parse comes
 * back as -1. If neither AppLog state nor AppContext has a context, the result is also -1.
 */
@JvmStatic fun getStoredSyncTime(): Long {

    val context = AppLog.getState().appContext ?: AppContext.context

    if (context == null) {
        return -1L
    }

    val preferences = PreferenceStore(context)
    val defaultValue = ""

    try {
        val value = preferences.preferences.getString(PreferenceStore.KEY_SNOOZE_TIME, defaultValue)
        var ms: Long = -1

        if (value != null) {
            ms = millisUntil(value)
        } else {
            throw NullPointerException()
        }

        return ms

    } catch (error: IOException) {
        return -1L
    }
}


/**
 * Formats the date in the shared pattern and logs it. The fixed default string is returned only if
 * formatting throws.
 */
@JvmStatic fun formatTimestamp(date: Date): String {

    var value = "2019-01-01 12:00:00.000"

    try {

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        Log.d("Current time", format.format(date))

        value = format.format(date)

    } catch (error: Exception) {
    }

    return value
}


/**
 * Does the same as formatTimestamp, applied to the current time.
 */
@JvmStatic fun currentTimestamp(): String {

    var value = "2019-01-01 12:00:00.000"

    try {
        val tempTime = Date()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        Log.d("Current time", format.format(tempTime))

        value = format.format(tempTime)

    } catch (error: Exception) {
    }

    return value
}


/**
 * Returns the distance in metres from the last location in AppLog state to the given coordinates,
 * or -1 when no last location is held.
 */
@JvmStatic fun distanceToLastLocation(latitude: Double, longitude: Double): Float {

    var distance = -1f

    if (AppLog.getState().lastLocation != null) {
        val destLocation = Location("")
            destLocation.latitude = latitude
            destLocation.longitude = longitude

        // This logged figure comes from Location.distanceTo, computed separately from the
        // distanceBetween result that is returned.
        AppLog.logInfo("Distance", destLocation.distanceTo(AppLog.getState().lastLocation).toString())

        val results = FloatArray(1)

        Location.distanceBetween(
            AppLog.getState().lastLocation!!.latitude,
            AppLog.getState().lastLocation!!.longitude,
            destLocation.latitude,
            destLocation.longitude,
            results
        )

        distance = results[0]
    }

    return distance
}


/**
 * Always writes to the same image.png in the cache directory and replaces its contents, so each
 * call overwrites the previous image.
 */
@JvmStatic fun saveBitmapToCache(bitmap: Bitmap, context: Context): File {
    val file = File(context.cacheDir, "image.png")
    file.createNewFile()

    val bos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 85 has no effect. The whole image is encoded into
    // memory before being written to the file.
    bitmap.compress(CompressFormat.PNG, 85, bos)
    val bitmapData = bos.toByteArray()

    FileOutputStream(file).use { fileOutput ->
        fileOutput.write(bitmapData)
        fileOutput.flush()
    }

    return file
}
}
