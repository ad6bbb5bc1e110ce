/*
 * Callback pair told when a job begins and when it finishes.
 */
package app.api;

import com.mivetix.transitdriver.models.JobModel;

public interface JobListener {
    void onJobStarted(JobModel job);

    void onJobFinished(JobModel job);
}
