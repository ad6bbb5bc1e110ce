/*
 * Lazily supplies the in-progress job that was passed to the fragment in its arguments.
 */
package app.driver.jobs;

import android.os.Bundle;

import com.mivetix.transitdriver.models.JobModel;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InProgressJobProvider extends Lambda<JobModel> implements Function0<JobModel> {
    public final InProgressJobsFragment fragment;

    @Override
    public JobModel invoke() {
        Bundle arguments = this.fragment.getArguments();
        Serializable serializable;
        if (arguments != null) {
            serializable = arguments.getSerializable("INPROGRESS_JOB");
        } else {
            serializable = null;
        }

        // Returns null when the fragment has no arguments, when the INPROGRESS_JOB key is absent
        // or when the stored value is not a JobModel, so callers must handle null.
        return serializable instanceof JobModel ? (JobModel) serializable : null;
    }

    public InProgressJobProvider(InProgressJobsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
