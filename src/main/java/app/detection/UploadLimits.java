package app.detection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.gallevo.sdk.detection.Clock;

/**
 * What the current device state allows an upload run to send. The primary condition is an
 * unmetered (Wi-Fi) network, the secondary one is a charging device.
 */
public class UploadLimits {
  /**
   * The last time, in this process, at which both conditions held; -1 until then.
   */
  private static volatile long lastTimeBothConditionsMet = -1L;

  public final boolean uploadEnabled;
  public final boolean eventDataUploadEnabled;
  public final boolean networkType;
  public final boolean primaryConditionMet;
  public final boolean secondaryConditionMet;
  public final long lastEligibleTime;
  public final long cutoffTimestamp;
  public final Long extendedCutoffTimestamp;

  public UploadLimits(boolean uploadEnabled, boolean eventDataUploadEnabled, boolean unmetered,
                      boolean charging, long lastEligibleTime, long cutoffTimestamp,
                      long extendedCutoffTimestamp) {
    this.uploadEnabled = uploadEnabled;
    this.eventDataUploadEnabled = eventDataUploadEnabled;
    this.networkType = unmetered;
    this.primaryConditionMet = unmetered;
    this.secondaryConditionMet = charging;
    this.lastEligibleTime = lastEligibleTime;
    this.cutoffTimestamp = cutoffTimestamp;
    this.extendedCutoffTimestamp = extendedCutoffTimestamp;
  }

  /**
   * Uploads need a config, a connected network and uploads not disabled in the app's meta-data.
   * Debug-only data may go up to the last debug report request (-1 without one); the extended
   * cutoff is set only while both conditions hold.
   */
  public static UploadLimits fromConfig(Context context, UploadConfig uploadConfig) {
    long now = Clock.now();
    ConnectivityManager connectivity =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
    boolean connected = network != null && network.isConnected();
    boolean unmetered = connected && !connectivity.isActiveNetworkMetered();

    Intent battery = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
        || status == BatteryManager.BATTERY_STATUS_FULL;

    long extendedCutoff = -1L;
    if (unmetered && charging) {
      lastTimeBothConditionsMet = now;
      extendedCutoff = now;
    }

    boolean uploadEnabled =
        uploadConfig != null && connected && !SdkFlags.isUploadDisabled(context);
    boolean eventDataUploadEnabled = uploadEnabled && uploadConfig.eventDataUpload != null;
    Long debugTimestamp = SdkPreferences.getInstance(context).getDebugTimestamp();
    long cutoff = debugTimestamp == null ? -1L : debugTimestamp.longValue();
    return new UploadLimits(uploadEnabled, eventDataUploadEnabled, unmetered, charging,
        lastTimeBothConditionsMet, cutoff, extendedCutoff);
  }
}
