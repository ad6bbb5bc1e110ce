/*
 * Checks that trip feedback and event feedback sent through the public asynchronous calls end up
 * as stored data points. Both calls queue work on the SDK's worker thread. An empty worker task
 * waits for that work to finish, and queries run on the worker then read the stored records back.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.CentralDataStore;
import app.detection.GallevoImpl;
import app.detection.SdkHost;

import c.l.a.transport.TransportMode;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Drive-category and event feedback, through the public calls, both stored for upload. */
@RunWith(RobolectricTestRunner.class)
public class AddDriveCategoryFeedbackTaskTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own host, set up from a config built with two empty lists and null;
        // tearDown stops it again.
        host = new SdkHost();
        host.setUp(SdkHost.config(Collections.<EventType>emptyList(), Collections.<String>emptyList(), null).build());
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void feedbackIsStored() throws Exception {
        // The public call names the trip by its timestamp as the string "1500", and the stored
        // record carries it back as the long 1500.
        GallevoImpl.submitTripFeedbackAsync(host.context, "1500", TransportMode.CAR_PASSENGER);
        GallevoImpl.logEventAsync(host.context, "1500", 1400L, GallevoEventType.HARD_BRAKE, false);
        // An empty task on the worker returns only after the tasks queued before it, so both
        // submissions have been handled before the queries below run.
        host.onWorker(() -> null);

        CentralDataStore store = CentralDataStore.instance;
        List<TripFeedback> trips = host.onWorker(() -> store.queryDataPoints(TripFeedback.class, 0, Clock.now(), -1));
        assertEquals(1, trips.size());
        assertEquals(1500L, trips.get(0).tripTimestamp);
        // The single CAR_PASSENGER mode given to the public call is stored split in two: the
        // transport mode Car and the occupant role Passenger.
        assertEquals(com.gallevo.sdk.detection.TransportMode.Car, trips.get(0).transportationMode);
        assertEquals(OccupantRole.Passenger, trips.get(0).travelerMode);

        List<EventFeedback> events = host.onWorker(() -> store.queryDataPoints(EventFeedback.class, 0, Clock.now(), -1));
        assertEquals(1, events.size());
        assertEquals(TripEventType.HardBrake, events.get(0).eventType);
        assertEquals(1400L, events.get(0).eventTimestamp);
        // logEventAsync was passed false as its last argument, and the stored record marks the
        // event as a false one.
        assertTrue("not detected: a false event", events.get(0).falseEvent);
    }
}
