package com.gallevo.sdk.detection;

import android.util.Log;

import app.detection.DispatchAwareRunnable;
import app.detection.GallevoImpl;
import kotlinx.coroutines.Job;
import app.util.SdkUtils;

/**
 * Runs on the handler thread that runJob posts to. afterDispatch wakes runJob, which waits on
 * task.lock.
 */
public class ResetConnectionsCallback implements DispatchAwareRunnable {

  public final ResetConnectionsTask task;
  public final Job job;

  public ResetConnectionsCallback(ResetConnectionsTask task, Job job) {
    this.task = task;
    this.job = job;
  }

  @Override public void run() {
    GallevoImpl gallevo = GallevoImpl.getInstance(task.context);
    if (gallevo == null) {
      return;
    }

    // A stopped job skips the reset and leaves the session state as it was.
    if (job.isCancelled()) {
      return;
    }

    SdkUtils.logMessage("ResetConnectionsTask", "run", Log.DEBUG,
        "Reset connections job in progress",
        new Object[0]);

    task.maybeResetConnections(gallevo);

    // The store's pending points are flushed only after the reset attempt.
    gallevo.getSessionManager().flushPending(true);
  }

  @Override public void afterDispatch() {
    synchronized (task.lock) {
      task.lock.notify();
    }
  }
}
