package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.DebugDataStore;
import app.detection.LogFileStore;
import app.detection.SdkHost;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.services.GallevoWorker;
import com.google.gson.JsonObject;

import kotlinx.coroutines.JobKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The upload job: data points past their watermark, debug data and log files, to the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTaskTest {
    private SdkHost host;
    private CentralDataStore store;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        host.setUp(SdkHost.config(Arrays.asList(EventType.Trip, EventType.TripTrailPoint), Collections.singletonList("SdkMetric"), LogLevel.Info).build());
        store = CentralDataStore.instance;
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Runs one upload job on the worker thread under a new parentless coroutine Job and returns
     * its outcome, so each test can run the job again.
     */
    private GallevoWorker.RunOutcome run() throws Exception {
        return host.onWorker(() -> new UploaderTask(host.context).runJob(JobKt.Job(null)));
    }

    @Test
    public void aTripAndItsTrailPastTheirWatermarksAreSentOnceAndMoveTheWatermarks() throws Exception {
        Trip trip = new Trip();
        trip.timestamp = Clock.now() - 3_600_000L;
        trip.timestampEnd = trip.timestamp + 1_200_000L;
        trip.state = Trip.TripState.ANALYZED;
        TripTrail trail = new TripTrail();
        trail.timestamp = trip.timestamp + 1000L;
        host.onWorker(() -> {
            store.savePoint(trip);
            store.savePoint(trail);
            // Writes the pending points before the job runs, so the job can read both rows.
            store.flushPending(true);
            return null;
        });

        assertEquals(GallevoWorker.RunOutcome.SUCCESS, run());
        List<JsonObject> sent = host.server.queueMessages(SdkHost.QUEUE);
        // The trip and its trail point each become one queue message, trip first. Each watermark
        // moves to the timestamp of the point sent: the trip's start and start + 1000 for the
        // trail.
        assertEquals(2, sent.size());
        assertEquals("TripSummary", sent.get(0).get("dataType").getAsString());
        assertEquals(trip.timestamp, sent.get(0).getAsJsonArray("dataPoints").get(0).getAsJsonObject()
                .getAsJsonObject("trip").get("timestamp").getAsLong());
        assertEquals(trip.timestamp, (long) host.onWorker(() -> store.getClientSnapshot().getUploadWatermark(EventType.Trip)));
        assertEquals("TripTrail", sent.get(1).get("dataType").getAsString());
        assertEquals(trail.timestamp, (long) host.onWorker(() -> store.getClientSnapshot().getUploadWatermark(EventType.TripTrailPoint)));

        // With both watermarks now at the sent points, a second run finds nothing past them and
        // adds no message, so the count stays 2.
        run();
        assertEquals("nothing new on the second run", 2, host.server.queueMessages(SdkHost.QUEUE).size());
    }

    @Test
    public void debugDataOfTheConfiguredTypesIsPostedThenPruned() throws Exception {
        DebugDataStore debugData = store.debugDataHelper;
        // An SdkMetric entry, one of the debug types configured in setUp, whose value n = 7 is
        // checked on the server side.
        debugData.insert(new DebugDataStore.DebugDataEntry("SdkMetric", new JSONObject().put("metricType", 1), new JSONObject().put("n", 7), -1L));

        run();
        assertEquals(1, host.server.debugData().size());
        assertEquals(7, host.server.debugData().get(0).getAsJsonObject("value").get("n").getAsInt());
        // Reading the table back with the store's own select returns nothing, so the job deleted
        // the entry after posting it.
        assertTrue(debugData.readEntries(debugData.database.rawQuery(DebugDataStore.SELECT_SQL, null)).isEmpty());
    }

    @Test
    public void aLogLineIsWrittenToItsLevelsFileAndUploaded() throws Exception {
        // The %d is filled in with 42 before the line is written. After the flush, the line sits
        // in current.txt under the driver's WARN log directory.
        SdkUtils.logMessage("UploaderTaskTest", "log", Log.WARN, "a line for the server %d", 42);
        SdkUtils.flushAllLogs();
        File dir = LogFileStore.getLogDir(host.context, SdkHost.DRIVER_ID, app.detection.LogLevel.WARN);
        assertTrue(new String(Files.readAllBytes(new File(dir, "current.txt").toPath())).contains("a line for the server 42"));

        run();
        assertTrue(host.server.logs().toString(), host.server.logs().toString().contains("a line for the server 42"));
        // Once the upload is done, the directory holds a file whose name starts with uploaded_.
        String[] files = dir.list();
        assertTrue(Arrays.toString(files), Arrays.stream(files).anyMatch(name -> name.startsWith("uploaded_")));
    }

    @Test
    public void aLogLineOutsideAsciiArrivesAsWritten() throws Exception {
        // The umlaut and ß must reach the server's logs unchanged through writing, flushing and
        // upload.
        SdkUtils.logMessage("UploaderTaskTest", "log", Log.WARN, "stopped at Zürich Straße");
        SdkUtils.flushAllLogs();

        run();
        assertTrue(host.server.logs().toString(), host.server.logs().toString().contains("stopped at Zürich Straße"));
    }
}
