/*
 * Checks that SDK setup schedules four recurring WorkManager jobs as unique work, each named and
 * tagged after its JobTag, with none of them already finished. The config uploads Trip data and
 * leaves the log level null, and setUp runs inside the test rather than in @Before.
 */
package app.detection;

import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.gallevo.sdk.detection.EventType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobTagsTest {
    private SdkHost host;
    private SdkConfig config;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        config = SdkHost.config(Collections.singletonList(EventType.Trip), Collections.<String>emptyList(), null).build();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void setupSchedulesTheRecurringJobs() throws Exception {
        host.setUp(config);
        for (JobTags.JobTag tag : new JobTags.JobTag[]{JobTags.JobTag.UPLOAD, JobTags.JobTag.CLEANUP,
                JobTags.JobTag.KILL_SWITCH_POLLER, JobTags.JobTag.RESET_CONNECTIONS}) {
            List<WorkInfo> jobs = WorkManager.getInstance(host.context).getWorkInfosForUniqueWork(tag.name()).get();
            // A finished state means succeeded, failed or cancelled, so only a job that is still
            // enqueued, blocked or running passes.
            assertTrue(tag.name(), jobs.size() == 1 && !jobs.get(0).getState().isFinished() && jobs.get(0).getTags().contains(tag.name()));
        }
    }
}
