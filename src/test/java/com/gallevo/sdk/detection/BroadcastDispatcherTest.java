/*
 * Checks the daily public API metric. sendEvent sends a local broadcast for each public call, and
 * the SDK counts the calls. A metric with those counts is written to the debug data store only
 * once the last metric timestamp is more than a day old. Counts gathered before that point are
 * carried into the metric.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.detection.CentralDataStore;
import app.detection.DebugDataStore;
import app.detection.SdkHost;
import app.detection.SdkPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BroadcastDispatcherTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        host.setUp(SdkHost.config(Collections.<EventType>emptyList(), Collections.<String>emptyList(), null).build());
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Lets the local broadcasts sent so far reach the receivers (LocalBroadcasts delivers on the SDK's worker thread). */
    private void deliver() throws Exception {
        // Idling the main looper hands over what is queued there; the empty worker task then waits
        // until the worker has delivered those broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        host.onWorker(() -> null);
    }

    private List<DebugDataStore.DebugDataEntry> metrics() {
        DebugDataStore debugData = CentralDataStore.instance.debugDataHelper;
        List<DebugDataStore.DebugDataEntry> metrics = new ArrayList<>();
        // Reads every debug entry with the store's own select statement. It keeps only SdkMetric
        // entries whose metricType equals the public API instrumentation value, so any other
        // entries are ignored.
        for (DebugDataStore.DebugDataEntry entry : debugData.readEntries(debugData.database.rawQuery(DebugDataStore.SELECT_SQL, null))) {
            if (entry.type.equals("SdkMetric") && entry.key.optInt("metricType") == MetricType.PublicApiInstrumentation.value) metrics.add(entry);
        }
        return metrics;
    }

    @Test
    public void aGeneratorEmitsItsMetricOnceADay() throws Exception {
        PublicApiMetricGenerator.sendEvent(host.context, "addDriveCategory");
        deliver();
        assertEquals("not before a day has passed", 0, metrics().size());

        // Moving the last metric timestamp back 25 hours puts the next delivery past the one-day
        // threshold.
        SdkPreferences.getInstance(host.context).setLastSdkMetricTimestamp(Clock.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        PublicApiMetricGenerator.sendEvent(host.context, "addEventOccurrence");
        // Two further calls after the threshold still produce a single metric entry. That entry
        // reports addDriveCategory with a total of 1, so the call made before the day passed is
        // counted in it.
        PublicApiMetricGenerator.sendEvent(host.context, "addEventOccurrence");
        deliver();

        List<DebugDataStore.DebugDataEntry> metrics = metrics();
        assertEquals(1, metrics.size());
        assertEquals(1, metrics.get(0).value.getJSONObject("addDriveCategory").getInt("total"));
    }
}
