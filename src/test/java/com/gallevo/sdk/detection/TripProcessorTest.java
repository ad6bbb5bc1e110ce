package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;

import app.detection.CentralDataStore;
import app.detection.DriveHost;
import app.detection.GallevoImpl;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.cdetectorlib.CEventData;
import com.gallevo.sdk.cdetectorlib.CEventList;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.TripTrail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripProcessorTest {
    private DriveHost host;
    private GallevoImpl sdk;

    @Before
    public void setUp() throws Exception {
        host = new DriveHost();
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_ON);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void aDrivesGpsComesBackAsItsTrailInTheStore() throws Exception {
        CentralDataStore store = sdk.getSessionManager();
        long start = Clock.now() - 60_000L;
        List<TripTrail> trail = host.onWorker(() -> {
            // as TripManager makes and drives its processor
            TripProcessor processor = TripProcessor.create(store, sdk.getScheduler(), host.context);
            processor.startTrip(start, TripStartReason.Auto, null, true, true, false);
            GPS last = null;
            for (int i = 0; i < 5; i++) {
                GPS.Builder gps = new GPS.Builder();
                gps.timestamp = start + i * 1000L;
                gps.latitude = 37.7749 + i * 0.0002;
                gps.longitude = -122.4194;
                gps.horizontalAccuracy = 5;
                gps.rawSpeed = 20;
                gps.course = 0;
                last = gps.build();
                processor.processGps(last);
            }
            processor.endTrip(start + 5000L, last, TripStopReason.ManualStop);
            store.flushPending(true);
            return store.getTripTrails(start, start + 5000L, -1);
        });
        assertEquals(5, trail.size());
        assertEquals(start, trail.get(0).timestamp);
        assertEquals(37.7749 + 4 * 0.0002, trail.get(4).latitude, 1e-9);
    }

    @Test
    public void anEventListHoldsWhatWasAdded() {
        CEvent first = new CEvent();
        first.setTimestamp(1000L);
        CEvent second = new CEvent();
        second.setTimestamp(2000L);
        CEventList events = new CEventList();
        events.add(first);
        events.add(second);
        CEventData data = new CEventData();
        data.setEvents(events);
        assertEquals(2, data.getEvents().size());
    }
}
