package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.detection.GallevoImpl;
import app.detection.SdkHost;
import app.detection.SdkPreferences;

import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The stand-in refuses every key, so each poll is a refusal. Also the config refresh after an app update. */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchPollerTest {
    private SdkHost host;
    private SdkPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        host.setUp(SdkHost.config(Collections.singletonList(EventType.Trip), Collections.<String>emptyList(), null).build());
        prefs = SdkPreferences.getInstance(host.context);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void poll() throws Exception {
        host.onWorker(() -> new KillSwitchPoller(host.context).checkApplication(JobKt.Job(null)));
        // the teardown a poll asks for runs on the same worker thread, after the poll
        host.onWorker(() -> null);
    }

    @Test
    public void refusalsForUnder20HoursKeepTheSdk() throws Exception {
        poll();
        long firstRefusal = prefs.getFirstAuthenticationFailureTimestamp();
        assertTrue("the first refusal starts the clock", firstRefusal > 0);
        prefs.setFirstAuthenticationFailureTimestamp(Clock.now() - TimeUnit.HOURS.toMillis(19));
        poll();
        assertFalse(host.server.requests("authenticate").isEmpty());
        assertNotNull(GallevoImpl.sInstance);
        assertTrue(prefs.isSdkSetupInternally());
    }

    @Test
    public void refusalsForOver20HoursTearTheSdkDown() throws Exception {
        prefs.setFirstAuthenticationFailureTimestamp(Clock.now() - TimeUnit.HOURS.toMillis(21));
        poll();
        assertNull(GallevoImpl.sInstance);
        assertFalse(prefs.isSdkSetupInternally());
        assertEquals(401, host.server.requests("authenticate").get(0).status);
    }

    @Test
    public void aRefreshAfterAnUpdateOverAnOlderConfigVersionRunsToItsEnd() throws Exception {
        // what an older SDK version left stored; its configuration is then not read, so there is no key to send
        prefs.setConfigVersion(2);
        host.context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // the trip service started for the refresh is stopped once the refresh has ended
        List<Integer> commands = new ArrayList<>();
        host.waitUntil("the trip service stopped", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) commands.add(started.getIntExtra("calledFrom", 0));
            return commands.contains(3);
        });
        assertEquals(Arrays.asList(4, 3), commands);
        assertTrue(host.server.requests("authenticate").isEmpty());
    }
}
