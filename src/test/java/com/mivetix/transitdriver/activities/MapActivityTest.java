package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.driver.jobs2.LocationTracker;

/**
 * The map screen of the main menu. Google Play services are not on the device here, so the map itself never
 * becomes ready and draws nothing; the screen and its listeners still open and run.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void theMenuOpensTheMapWhichTakesPositionsWhileShown() throws Exception {
        JobRun run = new JobRun(host);
        MainActivity main = run.logIn();
        shadowOf(main).clickMenuItem(R.id.action_gotomap);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MapActivity map = controller.get();
        assertSame(map, LocationTracker.locationListener);
        JobRun.moveTo(40.7128, -74.0060);
        assertTrue(map.findViewById(R.id.layout_toolbar).isShown());
        controller.pause();
        assertNull(LocationTracker.locationListener);
    }
}
