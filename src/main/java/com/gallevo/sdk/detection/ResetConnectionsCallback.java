package com.gallevo.sdk.detection;

import app.detection.PostedTask;
import app.detection.GallevoImpl;
import app.jobs.CancelSignal;
import app.jobs.CancelSignalImpl;
import app.util.SdkUtils;

/**
 * Runs on the handler thread that runJob posts to. onFinished wakes runJob, which waits on
 * task.lock.
 */
public class ResetConnectionsCallback implements PostedTask {

  public final ResetConnectionsTask task;
  public final CancelSignal job;

  public ResetConnectionsCallback(ResetConnectionsTask task, CancelSignal job) {
    this.task = task;
    this.job = job;
  }

  @Override public void run() {
    GallevoImpl gallevo = GallevoImpl.getInstance(task.context);
    if (gallevo == null) {
      return;
    }

    // A stopped job skips the reset and leaves the session state as it was.
    if (((CancelSignalImpl) job).isStopped()) {
      return;
    }

    SdkUtils.logMessage("ResetConnectionsTask", "run", 3,
        "Reset connections job in progress",
        new Object[0]);

    task.maybeResetConnections(gallevo);

    // The session is marked active only after the reset attempt.
    gallevo.getSessionManager().setActive(true);
  }

  @Override public void onFinished() {
    synchronized (task.lock) {
      task.lock.notify();
    }
  }
}
