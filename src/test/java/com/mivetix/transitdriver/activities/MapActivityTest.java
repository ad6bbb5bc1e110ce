/*
 * Drives the map screen under Robolectric from a logged-in driver whose job is worked to a
 * drop-off. The main menu's map item is clicked, and the intent it started builds a MapActivity.
 * The shadow of the activity's map fragment exposes the drawn map, so markers and camera can be
 * checked. The activity must register as the location listener while resumed and drop it on pause.
 * Each test gets a fresh AppHost, which is stopped afterwards.
 */
package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.FloatingActionButton;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.driver.jobs2.LocationTracker;
import playservices.ShadowMapFragment;
import playservices.StandInMap;

/** The map screen of the main menu, on the map of the Play services stand-in (stubs/playservices). */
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
    public void theMenuOpensTheMapOfTheActiveJobWhichFollowsThePositionWhileShown() throws Exception {
        JobRun run = new JobRun(host);
        MainActivity main = run.logIn();
        // These coordinates are the ones later expected as the first marker's position and the
        // initial camera target.
        run.workToDropOff("100001", 40.7128, -74.0060);
        shadowOf(main).clickMenuItem(R.id.action_gotomap);
        // getNextStartedActivity returns the intent the menu click fired, so the map opens with
        // the extras the app itself supplied; setup() runs create, start and resume.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MapActivity map = controller.get();
        // The fragment's shadow holds the map object that records added markers and camera moves.
        StandInMap shown = ((ShadowMapFragment) Shadow.extract(map.getFragmentManager().findFragmentById(R.id.fragment_map))).map;
        assertFalse(map.getDialog().isShowing());
        assertEquals(Arrays.asList("Current position", "Stop 1", "Stop 2"),
                shown.markers.stream().map(MarkerOptions::getTitle).collect(Collectors.toList()));
        assertEquals(new LatLng(40.7128, -74.0060), shown.markers.get(0).getPosition());
        assertEquals(new LatLng(40.7128, -74.0060), shown.camera.target);
        // By the time setup() has resumed the activity, it is the listener that receives position
        // updates.
        assertSame(map, LocationTracker.locationListener);

        // a fix moves the position marker; the camera follows the position once the button turns following on
        JobRun.moveTo(40.7200, -74.0000);
        assertEquals(new LatLng(40.7200, -74.0000), shown.markers.get(0).getPosition());
        // The camera stays on the old target because following is still off.
        assertEquals(new LatLng(40.7128, -74.0060), shown.camera.target);
        FloatingActionButton follow = map.findViewById(R.id.btnFocusLocation);
        follow.performClick();
        // The button's drawable switching to ic_focus_location shows that following is now on.
        assertEquals(R.drawable.ic_focus_location, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // Turning following on moves the camera straight to the latest position, 40.72 / -74.00,
        // without waiting for another update.
        assertEquals(new LatLng(40.7200, -74.0000), shown.camera.target);
        JobRun.moveTo(40.7300, -73.9900);
        assertEquals(new LatLng(40.7300, -73.9900), shown.camera.target);
        // Position updates move the existing marker rather than adding one, so the count stays at
        // three.
        assertEquals(3, shown.markers.size());

        // Pausing must unregister the listener, so no updates reach a screen that is not shown.
        controller.pause();
        assertNull(LocationTracker.locationListener);
    }
}
