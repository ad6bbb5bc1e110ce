/*
 * Passes the given coroutine Job to UploaderTask.runJob and, only when the run reports SUCCESS,
 * stores the current time as the last upload timestamp in SdkPreferences.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.SdkPreferences;
import app.detection.ThrowingConsumer;

import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.Job;

public class WorkResultHandler implements ThrowingConsumer {
    public Context context;

    public WorkResultHandler(Context context2) {
        this.context = context2;
    }

    @Override
    public void accept(Object o) {
        // The argument must be a Job; anything else throws ClassCastException.
        Job cancelSignal = (Job) o;
        // Any other outcome leaves the stored timestamp unchanged.
        if (new UploaderTask(this.context).runJob(cancelSignal) == GallevoWorker.RunOutcome.SUCCESS) {
            SdkPreferences.getInstance(this.context).setLastUploadJobTimestamp(Clock.now());
        }
    }
}
