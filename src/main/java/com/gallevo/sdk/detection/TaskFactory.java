/*
 * Builds per-job callbacks that run the scheduled SDK task selected by a JobTag and record the
 * completion time in SdkPreferences when the run returns SUCCESS. TaskCallback.accept dispatches
 * five tags: three run through outer-class helpers (runTask, runTaskForNames, runOtherTask) and
 * two construct their task directly. isExpired separately compares a previous run time with four
 * times the job's interval.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.CentralDataStore;
import app.detection.JobTags;
import app.detection.SdkPreferences;
import app.detection.ThrowingConsumer;

import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.Job;

import java.util.List;

public class TaskFactory {

  public Context context;

  public TaskFactory(final Context context) {
    // Keeps the application context, which CLEANUP later uses through TaskFactory.this.context
    // rather than the callback's own context.
    this.context = context.getApplicationContext();
  }

  /**
   * Runs the scheduled task given by its description and records the time of a successful run.
   */
  public class TaskCallback implements ThrowingConsumer<Job> {
    public Context context;
    public JobTags.JobTag description;
    public CentralDataStore dataStore;
    /**
     * Names handed to the LAME_DUCK_WATERMARK run, converted to an array at call time.
     */
    public List<String> names;
    public SdkPreferences taskTimes;

    public TaskCallback(final Context context, final JobTags.JobTag description,
                        final CentralDataStore dataStore, List<String> names, SdkPreferences taskTimes) {
      this.context = context;
      this.description = description;
      this.dataStore = dataStore;
      this.names = names;
      this.taskTimes = taskTimes;
    }

    @Override
    public void accept(Job signal) {
      // Any tag without a case here does nothing and records no time, and a run that does not
      // return SUCCESS leaves the stored timestamp unchanged. A null description throws
      // NullPointerException from the enum switch.
      switch (this.description) {
        case KILL_SWITCH_POLLER: {
          if (runTask(this.context, signal) == GallevoWorker.RunOutcome.SUCCESS) {
            taskTimes.setLastKillSwitchPollerTimestamp(Clock.now());
          }
          break;
        }
        case CLEANUP: {
          CleanUpJob cleanUpJob = new CleanUpJob(TaskFactory.this.context, dataStore);
          if (cleanUpJob.runJob(signal) == GallevoWorker.RunOutcome.SUCCESS) {
            taskTimes.setLastCleanupJobTimestamp(Clock.now());
          }
          break;
        }
        case UPLOAD: {
          // The bare context here is the callback's own field, which shadows the factory's field.
          if (runOtherTask(context, signal) == GallevoWorker.RunOutcome.SUCCESS) {
            taskTimes.setLastUploadJobTimestamp(Clock.now());
          }
          break;
        }
        case RESET_CONNECTIONS: {
          ResetConnectionsTask task = new ResetConnectionsTask(this.context);
          if (task.runJob(signal) == GallevoWorker.RunOutcome.SUCCESS) {
            taskTimes.setLastResetConnectionsTimestamp(Clock.now());
          }
          break;
        }
        case LAME_DUCK_WATERMARK: {
          // toArray fills the presized array, so nameArray holds the names in list order.
          String[] embeddedReplayNames = new String[names.size()];
          String[] nameArray = names.toArray(embeddedReplayNames);
          if (runTaskForNames(this.context, nameArray, signal) == GallevoWorker.RunOutcome.SUCCESS) {
            taskTimes.setLastLameDuckWatermarkTimestamp(Clock.now());
          }
          break;
        }
      }
    }
  }

  public GallevoWorker.RunOutcome runTask(final Context context, Job signal) {
    KillSwitchPoller killSwitchPoller = new KillSwitchPoller(context);
    return killSwitchPoller.checkApplication(signal);
  }

  public GallevoWorker.RunOutcome runTaskForNames(final Context context, final String[] names, Job signal) {
    return LameDuckCleanUpTask.runCleanUpTask(context, names, signal);
  }

  /**
   * Method to check if the time difference between now and scheduled previous run time
   * is larger than four times the job's interval.
   */
  public final boolean isExpired(final long scheduledPreviousRunTime, JobTags.JobTag jobDescription) {
    long runInterval = Clock.now() - scheduledPreviousRunTime;
    // Expired only when the gap is strictly more than interval × 4000; e.g. an interval of 60
    // gives 240000, so a gap of exactly 240000 is not expired.
    return runInterval > jobDescription.interval * 2 * 2 * 1000;
  }

  public GallevoWorker.RunOutcome runOtherTask(Context context, Job signal) {
    UploaderTask uploadTask = new UploaderTask(context);
    return uploadTask.runJob(signal);
  }
}
