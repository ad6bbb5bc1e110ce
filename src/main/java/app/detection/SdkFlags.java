package app.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Feature flags read from the application's manifest meta-data.
 */
public class SdkFlags {
  /**
   * Each flag is cached after its first read; null means it has not been read yet.
   */
  public static Boolean foregroundEnabled = null;
  public static Boolean uploadDisabled = null;
  public static Boolean mockDriveEnabled = null;
  public static String MOCK_DRIVE_KEY = "com.gallevo.sdk.testing.enable_mock_drive";
  public static String settingKey;

  /**
   * @return flag indicating whether foreground is enabled for the SDK;
   *         paramter context is used to fetch the value of the flag from the manifest
   */
  public static boolean isForegroundEnabled(Context context) {
    // Only the first call reads the manifest; later calls return the cached value whatever context
    // they pass.
    if (foregroundEnabled == null) {
      try {
        ApplicationInfo ai =
            context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                                           PackageManager.GET_META_DATA);
        // we want to default to enabling foreground if the flag is not in manifest.
        foregroundEnabled = ai.metaData == null || !ai.metaData.getBoolean(
            "com.gallevo.sdk.disable_foreground", false);
      } catch (PackageManager.NameNotFoundException e) {
        // foreground stays enabled if the package info is unavailable.
        foregroundEnabled = true;
      }
    }
    return foregroundEnabled;
  }

  public static boolean isMockDriveEnabled(Context context) {
    if (mockDriveEnabled == null) {
      try {
        ApplicationInfo ai = context
            .getPackageManager().getApplicationInfo(context.getPackageName(),
                                                    PackageManager.GET_META_DATA);
        // An absent key reads as false, so mock drives stay off by default.
        mockDriveEnabled = ai.metaData != null && ai.metaData.getBoolean(MOCK_DRIVE_KEY, false);
      } catch (PackageManager.NameNotFoundException e) {
        // mock drive stays disabled if the package info is unavailable.
        mockDriveEnabled = false;
      }
    }
    return mockDriveEnabled;
  }

  /**
   * @return flag indicating whether the upload has been disabled
   *         parameter context is used to fetch the value of the flag from the manifest.
   */
  public static boolean isUploadDisabled(Context context) {
    if (uploadDisabled == null) {
      try {
        ApplicationInfo ai =
            context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                                           PackageManager.GET_META_DATA);
        // An absent key reads as false, so upload stays enabled by default.
        uploadDisabled = ai.metaData != null && ai.metaData.getBoolean(
            "com.gallevo.sdk.disable_upload", false);
      } catch (PackageManager.NameNotFoundException e) {
        // upload stays enabled if the package info is unavailable.
        uploadDisabled = false;
      }
    }
    return uploadDisabled;
  }
}
