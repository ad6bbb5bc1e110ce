/*
 * Checks that setting up the SDK removes a database that belongs to another driver id. That
 * database is created and closed on the worker before setup. After setup, the test waits until the
 * scheduled job has deleted it and then checks that the configured driver's database exists.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertTrue;

import app.detection.CentralDataStore;
import app.detection.SdkHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LameDuckCleanUpTaskTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        // There is no setup here because the other driver's database has to exist before the SDK
        // is set up.
        host = new SdkHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private boolean hasDatabase(String driverId) {
        // File names come from CentralDataStore.getDatabaseName, so the check matches how the
        // store names its databases.
        return Arrays.asList(host.context.databaseList()).contains(CentralDataStore.getDatabaseName(driverId));
    }

    @Test
    public void setupRemovesAnotherDriversDatabaseThroughTheScheduledJob() throws Exception {
        host.onWorker(() -> {
            CentralDataStore.create(host.context, "OtherDriver1").close();
            return null;
        });
        assertTrue(hasDatabase("OtherDriver1"));

        host.setUp(SdkHost.config(Collections.singletonList(EventType.Trip), Collections.<String>emptyList(), null).build());
        host.waitUntil("the other driver's database removed", () -> !hasDatabase("OtherDriver1"));
        assertTrue(hasDatabase(SdkHost.DRIVER_ID));
    }
}
