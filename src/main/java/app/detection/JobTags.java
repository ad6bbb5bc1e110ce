package app.detection;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.util.SdkUtils;

import com.gallevo.sdk.services.GallevoWorker;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the SDK's recurring jobs with WorkManager. Every job runs in GallevoWorker, which picks
 * the task by the job's tag.
 */
public class JobTags {

  /**
   * The recurring jobs. The interval is in seconds.
   */
  public enum JobTag {
    UPLOAD(3600, true),
    CLEANUP(86400, false),
    KILL_SWITCH_POLLER(3600, true),
    RESET_CONNECTIONS(900, false),
    LAME_DUCK_WATERMARK(3600, true);

    public final long interval;
    public final boolean needsNetwork;

    JobTag(long interval, boolean needsNetwork) {
      this.interval = interval;
      this.needsNetwork = needsNetwork;
    }

    public Constraints getConstraints() {
      return new Constraints.Builder()
          .setRequiredNetworkType(needsNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED)
          .build();
    }

    /**
     * The preference key under which the last successful run of this job is stored.
     */
    public String preferenceKey() {
      return "gallevo_last_" + name().toLowerCase(Locale.US) + "_timestamp";
    }
  }

  private static JobTags instance;

  public final Context context;
  public final Set<JobTag> cancelledTags = Collections.synchronizedSet(EnumSet.noneOf(JobTag.class));
  /**
   * The input data of the last run of each tagged job.
   */
  public final Map<String, Data> lastInputs = Collections.synchronizedMap(new HashMap<String, Data>());
  public WorkManager workManager;

  public JobTags(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized JobTags getInstance(Context context) {
    if (instance == null) {
      instance = new JobTags(context);
    }
    return instance;
  }

  /**
   * Looks up WorkManager. It stays null when WorkManager has not been initialized.
   */
  public synchronized void load() {
    if (workManager != null) {
      return;
    }
    try {
      workManager = WorkManager.getInstance(context);
    } catch (IllegalStateException e) {
      SdkUtils.logMessage("JobTags", "load", Log.ERROR, "WorkManager unavailable: %s", e.getMessage());
    }
  }

  public WorkManager getJobScheduler() {
    return workManager;
  }

  public void schedule(JobTag tag, Data extras, boolean replace) {
    schedule(tag.name(), tag.interval, tag.getConstraints(), extras, replace);
  }

  /**
   * Enqueues a periodic GallevoWorker job under the unique name tag. With replace false an already
   * scheduled job of that name is kept.
   */
  public void schedule(String tag, long intervalSeconds, Constraints constraints, Data extras,
      boolean replace) {
    load();
    if (workManager == null) {
      SdkUtils.logMessage("JobTags", "schedule", Log.ERROR, "Cannot schedule %s", tag);
      return;
    }
    PeriodicWorkRequest.Builder builder =
        new PeriodicWorkRequest.Builder(GallevoWorker.class, intervalSeconds, TimeUnit.SECONDS)
            .addTag(tag)
            .setConstraints(constraints);
    if (extras != null) {
      builder.setInputData(extras);
    }
    workManager.enqueueUniquePeriodicWork(tag,
        replace ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP,
        builder.build());
    SdkUtils.logMessage("JobTags", "schedule", Log.DEBUG, "Scheduled %s every %d s", tag, intervalSeconds);
  }

  public void put(String tag, Data inputData) {
    lastInputs.put(tag, inputData);
  }
}
