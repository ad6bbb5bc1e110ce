package app.driver.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.mivetix.transitdriver.R;

/**
 * Notification ids and channels of the drive-detection notifications: the "Foreground" channel of
 * the SDK's foreground service and the "Issues" channel for settings problems, one id per issue.
 */
public final class NotificationIds {

  public static final String FOREGROUND_CHANNEL = "Foreground";
  public static final String ISSUES_CHANNEL = "Issues";

  public static final int locationSettingsId = 201;
  public static final int backgroundRestrictionId = 202;
  public static final int powerSaverId = 203;
  public static final int wifiScanningId = 204;
  public static final int googlePlaySettingsId = 205;
  public static final int locationPermissionId = 206;
  public static final int sdkSetupId = 207;

  /** The location permission notification, cancelled once the permission is granted. */
  public static final int ID = locationPermissionId;

  private NotificationIds() {}

  /** Creates the channel of the foreground service notification (Android 8 and later). */
  public static void initialize(Context context) {
    createChannel(context, FOREGROUND_CHANNEL, NotificationManager.IMPORTANCE_LOW);
  }

  /** Creates the channel of the issue notifications (Android 8 and later). */
  public static void ensureChannel(Context context) {
    createChannel(context, ISSUES_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
  }

  private static void createChannel(Context context, String id, int importance) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null && manager.getNotificationChannel(id) == null) {
      manager.createNotificationChannel(new NotificationChannel(id, id, importance));
    }
  }

  /**
   * The power saver notification, opening the battery saver settings. isError tells a settings
   * error (drive detection is impaired) from a warning.
   */
  public static Notification buildPowerSaverNotification(Context context, Boolean isError) {
    ensureChannel(context);
    Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 203, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    String text = Boolean.TRUE.equals(isError)
        ? "Disable power saver mode to detect drives."
        : "Power saver mode may affect drive detection.";
    return new NotificationCompat.Builder(context, ISSUES_CHANNEL)
        .setContentTitle("Power Saver Mode Enabled")
        .setTicker("Power Saver Mode Enabled")
        .setContentText(text)
        .setSmallIcon(R.drawable.ic_launcher)
        .setOnlyAlertOnce(true)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .build();
  }
}
