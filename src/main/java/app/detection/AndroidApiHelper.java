/*
 * Static helpers that answer Android version and permission questions for the rest of the SDK and
 * start the tracking service in the form the running OS needs. OS_VERSION_TAG is built once when
 * the class loads. The version checks compare Build.VERSION.SDK_INT against fixed API levels, and
 * the permission and service helpers branch on them. Permission checks go through checkPermission,
 * which reports any SecurityException as not granted.
 */
package app.detection;

import android.support.v4.content.ContextCompat;

import app.util.SdkUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Static helper methods exposing Android API information.
 */
public class AndroidApiHelper {

    /**
     * Holds the API level as text, plus the codename on non-release builds. It is final and
     * assigned once in the static block below.
     */
    public static final String OS_VERSION_TAG;

    static {
        // Example: a release build at API 30 gives "30"; a preview with SDK_INT 28, CODENAME "Q"
        // and PREVIEW_SDK_INT 1 gives "28 Q.1".
        String versionTag = Build.VERSION.SDK_INT + "";
        if (!"REL".equals(Build.VERSION.CODENAME)) {
            versionTag = versionTag + " " + Build.VERSION.CODENAME;
            // PREVIEW_SDK_INT exists only from API 23, so the suffix is added only on those
            // builds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                versionTag = versionTag + "." + Build.VERSION.PREVIEW_SDK_INT;
            }
        }
        OS_VERSION_TAG = versionTag;
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean hasPermission;
        try {
            hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (SecurityException e) {
            hasPermission = false;
        }
        return hasPermission;
    }

    public static long getVersionCodeCompat(PackageInfo packageInfo) {
        // getLongVersionCode exists only from API 28; older releases fall back to the int
        // versionCode, widened to long.
        if (isPieOrLater()) {
            return packageInfo.getLongVersionCode();
        } else {
            return (long) packageInfo.versionCode;
        }
    }

    /**
     * Helper method to check if this is an Android OS supported by the SDK.
     */
    public static boolean isSupportedOs() {
        return true;
    }

    public static boolean hasActivityRecognition(Context context) {
        // Below API 29 this returns true without any check; from 29 on, the runtime grant of
        // ACTIVITY_RECOGNITION decides.
        return !isQOrLater() || checkPermission(context, "android.permission.ACTIVITY_RECOGNITION");
    }

    public static boolean startTrackingService(Context context, Intent serviceIntent) {
        // When the foreground flag is off, nothing is started and false is returned; true means a
        // start was requested.
        if (!SdkFlags.isForegroundEnabled(context)) return false;

        if (isOreoOrLater()) {
            // Start as a foreground service on Oreo and above.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        return true;
    }

    public static boolean hasLocationPermission(Context context) {
        // From API 29 only the background location grant is checked; on older releases the fine
        // location grant is checked.
        return checkPermission(context, isQOrLater() ? "android.permission.ACCESS_BACKGROUND_LOCATION"
                : "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Looks only at the permissions the app's own package requests in its manifest, not at whether
     * they are granted. A null requestedPermissions array or a missing package gives false.
     */
    public static boolean hasManifestPermission(Context context, String perm) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission.equals(perm)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkUtils.logMessage("AndroidApiHelper", "isPermissionInManifest",
                    Log.DEBUG, "Could not find package: %s", new Object[]{context.getPackageName()});
        }
        return false;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPieOrLater() {
        // 28 and 29 are the API levels for Pie and Q.
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
