/*
 * Checks that the cleanup job deletes non-trip data points older than the configured retention.
 * One GPS point 60 hours old and one 1 hour old are saved and flushed on the worker. The job then
 * runs on the worker, and only the recent point should remain.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;

import app.detection.CentralDataStore;
import app.detection.DatastoreConfig;
import app.detection.SdkConfig;
import app.detection.SdkHost;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanUpJobTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        // setUp is left to the test because the config needs its datastore retention set before
        // the host is set up.
        host = new SdkHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void pointsOlderThanTheConfiguredRetentionAreRemovedAndNewerOnesKept() throws Exception {
        SdkConfig.Builder config = SdkHost.config(Collections.<EventType>emptyList(), Collections.<String>emptyList(), null);
        DatastoreConfig.Builder datastore = new DatastoreConfig.Builder();
        // Two days is 48 hours, so the 60-hour point is past the limit and the 1-hour point is
        // inside it.
        datastore.maxDefaultNonTripRetentionDays = 2;
        config.datastoreConfig = datastore.build();
        host.setUp(config.build());

        CentralDataStore store = CentralDataStore.instance;
        long now = Clock.now();
        long old = now - TimeUnit.HOURS.toMillis(60);
        long recent = now - TimeUnit.HOURS.toMillis(1);
        GallevoWorker.RunOutcome outcome = host.onWorker(() -> {
            for (long t : new long[]{old, recent}) {
                GPS gps = new GPS();
                gps.timestamp = t;
                store.savePoint(gps);
            }
            // Pending saves are flushed before the job runs, so the job works on both points in
            // the database.
            store.flushPending(true);
            return new CleanUpJob(host.context, store).runJob(JobKt.Job(null));
        });

        assertEquals(GallevoWorker.RunOutcome.SUCCESS, outcome);
        // The query covers 0 to now, so a point left over outside that range could not hide here;
        // exactly one point, the recent one, must remain.
        List<GPS> left = host.onWorker(() -> store.getGpsPoints(0, now, -1));
        assertEquals(1, left.size());
        assertEquals(recent, left.get(0).timestamp);
    }
}
