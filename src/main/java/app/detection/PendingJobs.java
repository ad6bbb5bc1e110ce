package app.detection;

/**
 * The scheduled jobs that TripManager.runPendingJobs runs at trip start when they are overdue.
 */
public class PendingJobs {
  /**
   * The order is the order of the checks in TripManager.runPendingJobs, which switches on the
   * ordinal.
   */
  public enum JobType {
    UPLOAD,
    KILL_SWITCH_POLLER,
    LAME_DUCK_WATERMARK,
    CLEANUP,
    RESET_CONNECTIONS;

    /**
     * The WorkManager job of the same name, which TaskFactory runs.
     */
    public JobTags.JobTag tag() {
      return JobTags.JobTag.valueOf(name());
    }
  }
}
