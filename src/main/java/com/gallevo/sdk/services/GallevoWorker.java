/*
 * WorkManager worker that runs one SDK task chosen by its tag. startWork creates a SettableFuture
 * and posts a WorkerStarter, holding this worker and that future, to a handler, then returns the
 * future at once. The caller learns the Result only when that code sets the future. runTaggedJob
 * maps the tag to a task and returns a RunOutcome, and toListenableResult turns that outcome into
 * a WorkManager Result. onStopped cancels coroutineJob, which is passed to every task.
 */
package com.gallevo.sdk.services;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.detection.CentralDataStore;
import app.detection.JobTags;
import app.detection.ThreadHandlers;
import app.detection.WorkerStarter;
import app.util.SdkUtils;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.impl.utils.futures.SettableFuture;

import com.gallevo.sdk.detection.CleanUpJob;
import com.gallevo.sdk.detection.KillSwitchPoller;
import com.gallevo.sdk.detection.LameDuckCleanUpTask;
import com.gallevo.sdk.detection.ResetConnectionsTask;
import com.gallevo.sdk.detection.UploaderTask;

import java.util.concurrent.CancellationException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

public final class GallevoWorker extends ListenableWorker {
    /**
     * This class never assigns the job itself. onStopped cancels it only when it is non-null.
     */
    public Job coroutineJob;
    public long startedAt;
    /**
     * Neither timestamp is written in this class. jobCreatedAt is read through the static
     * getJobCreatedAt.
     */
    public long jobCreatedAt;

    /**
     * Each value maps one-to-one onto a WorkManager Result in toListenableResult.
     */
    public enum RunOutcome {
        SUCCESS, FAILURE, RETRY
    }

    public GallevoWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // checkNotNullParameter throws for a null argument, so the following throw null is never
        // reached.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (workerParams == null) {
            Intrinsics.checkNotNullParameter(workerParams, "workerParams");
            throw null;
        }
    }

    /**
     * SUCCESS becomes Result.success(), FAILURE becomes Result.failure() and RETRY becomes
     * Result.retry(). Switching on a null outcome throws NullPointerException before reaching
     * default.
     */
    public final Result toListenableResult(RunOutcome outcome) {
        Result result;
        switch (outcome) {
            case SUCCESS:
                result = Result.success();
                break;
            case FAILURE:
                result = Result.failure();
                break;
            case RETRY:
                result = Result.retry();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Intrinsics.checkExpressionValueIsNotNull(result, "when (this) {\n        Wo…Y -> Result.retry()\n    }");
        return result;
    }

    @Override
    public void onStopped() {
        // The tags are logged before cancelling, so the log shows which job was stopped.
        logWorker("onStopped", SdkUtils.startStringBuilder("Cancelling job with tags: ").append(getTags()).toString());
        Job it = coroutineJob;
        // The job is cancelled with a null cause, and each task receives the same job.
        if (it != null) {
            ((JobSupport) it).cancel((CancellationException) null);
        }
    }

    /**
     * Checks the tag for each job name in a fixed order using case-sensitive substring matching,
     * and the first match wins. For example, a tag "x_UPLOAD" contains JobTag.UPLOAD.name(), which
     * is "UPLOAD", so UploaderTask runs. A tag containing both "CLEANUP" and "UPLOAD" runs
     * CleanUpJob. A null tag throws.
     */
    public final RunOutcome runTaggedJob(Job coroutineJob, String jobTag) {
        if (jobTag == null) {
            Intrinsics.checkNotNullParameter(jobTag, "jobTag");
            throw null;
        }
        logWorker("runJob", "Running job with tag: " + jobTag);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        RunOutcome outcome = null;
        if (StringsKt.contains((CharSequence) jobTag, (CharSequence) JobTags.JobTag.CLEANUP.name(), false)) {
            outcome = new CleanUpJob(applicationContext, CentralDataStore.instance).runJob(coroutineJob);
            Intrinsics.checkExpressionValueIsNotNull(outcome, "CleanUpTask(context, Cen…e()).runJob(coroutineJob)");
        } else if (StringsKt.contains((CharSequence) jobTag, (CharSequence) JobTags.JobTag.KILL_SWITCH_POLLER.name(), false)) {
            outcome = new KillSwitchPoller(applicationContext).checkApplication(coroutineJob);
            Intrinsics.checkExpressionValueIsNotNull(outcome, "KillSwitchPoller(context).runJob(coroutineJob)");
        } else if (StringsKt.contains((CharSequence) jobTag, (CharSequence) "gallevo_lame_duck", false)) {
            // The LAME_DUCK_WATERMARK job: LameDuckCleanUpTask.scheduleLameDuckCleanUp schedules it,
            // and teardown cancels it, under this tag.
            outcome = LameDuckCleanUpTask.runCleanUpTaskFromBundle(applicationContext, getInputData(), coroutineJob);
            Intrinsics.checkExpressionValueIsNotNull(outcome, "LameDuckCleanUpTask.runC… inputData, coroutineJob)");
        } else if (StringsKt.contains((CharSequence) jobTag, (CharSequence) JobTags.JobTag.RESET_CONNECTIONS.name(), false)) {
            outcome = new ResetConnectionsTask(applicationContext).runJob(coroutineJob);
            Intrinsics.checkExpressionValueIsNotNull(outcome, "ResetConnectionsTask(context).runJob(coroutineJob)");
        } else if (StringsKt.contains((CharSequence) jobTag, (CharSequence) JobTags.JobTag.UPLOAD.name(), false)) {
            outcome = new UploaderTask(applicationContext).runJob(coroutineJob);
            Intrinsics.checkExpressionValueIsNotNull(outcome, "UploaderTask(context).runJob(coroutineJob)");
        } else {
            // An unrecognised tag returns FAILURE rather than RETRY, so WorkManager does not run
            // it again.
            logWorker("runJob", "Failed to run job with tag: " + jobTag);
            outcome = RunOutcome.FAILURE;
        }
        return outcome;
    }

    public final void logWorker(String methodName, String message) {
        SdkUtils.logMessage("GallevoWorker", methodName, Log.DEBUG, message, new Object[0]);
    }

    /**
     * Static accessor for another worker's jobCreatedAt, which is otherwise reached as a plain
     * public field.
     */
    public static final long getJobCreatedAt(GallevoWorker worker) {
        return worker.jobCreatedAt;
    }

    @Override
    public ListenableFuture<Result> startWork() {
        // The worker returns the unset future immediately. Result arrives only when the posted
        // WorkerStarter completes it.
        SettableFuture<Result> f = SettableFuture.create();
        ThreadHandlers.postToHandler(getApplicationContext(), new WorkerStarter(this, f));
        SettableFuture<Result> settableFuture = f;
        Intrinsics.checkExpressionValueIsNotNull(settableFuture, "future");
        return settableFuture;
    }
}
