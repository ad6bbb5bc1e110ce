package com.mivetix.transitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.activities.MainActivity;
import com.mivetix.transitdriver.models.JobModel;

import org.robolectric.Robolectric;

import app.driver.jobs.AssignedJobsFragment;
import app.driver.jobs.InProgressJobsFragment;

/**
 * A driver's day up to the drop-off, as the app runs it: log in (as LoginActivityTest does), positions
 * delivered by Android's GPS provider, and a job the stub assigned worked from the assigned list through
 * en route, on location and made pickup.
 */
public final class JobRun {
    public final AppHost host;
    public MainActivity main;

    public JobRun(AppHost host) {
        this.host = host;
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs driver1 in and opens the main screen the login started. */
    public MainActivity logIn() throws Exception {
        return main = host.logIn("driver1", "secret1", false);
    }

    /** Turns on a boolean driver option (its CI) of a job the stub holds, as dispatch sets it for the job. */
    public static void turnOnOption(JsonObject job, String ci) {
        JsonObject option = new JsonObject();
        option.addProperty("CI", ci);
        JsonObject properties = new JsonObject();
        properties.addProperty("Boolean", true);
        option.add("Properties", properties);
        job.getAsJsonArray("driver_options").add(option);
    }

    private static long lastFix;

    /**
     * A fix from the GPS provider, as Android hands it to the app's listeners. The fixes come a second apart at
     * least: the app asks for one a second, and Android holds back those that come sooner.
     */
    public static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        lastFix = Math.max(SystemClock.elapsedRealtime(), lastFix + 1000);
        location.setElapsedRealtimeNanos(lastFix * 1_000_000L);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // the listeners take it on the main thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Works the job from the assigned list to its drop-off: en route, on location at the pickup, made pickup. */
    public InProgressJobsFragment workToDropOff(String conf, double pickupLatitude, double pickupLongitude) throws Exception {
        moveTo(pickupLatitude, pickupLongitude);
        View[] enRoute = new View[1];
        host.waitUntil("job " + conf + " in the assigned list", () -> (enRoute[0] = assignedRow(conf)) != null);
        enRoute[0].performClick();
        click(conf, R.id.cj_onLocation, "OnLocation");
        click(conf, R.id.cj_makepickup, "MadePickup");
        host.waitUntil("the drop-off button", () -> button(conf, R.id.cj_button_dropoff) != null);
        return shown(conf);
    }

    private void click(String conf, int id, String status) throws Exception {
        View[] button = new View[1];
        host.waitUntil("button " + AppHost.app().getResources().getResourceEntryName(id) + " of " + conf,
                () -> (button[0] = button(conf, id)) != null);
        button[0].performClick();
        host.waitUntil("status " + status, () -> host.backend.job(conf).get("status").getAsString().equals(status));
    }

    /** The "en route" control of the job's row in the assigned list, once it is shown. */
    public View assignedRow(String conf) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList())
                if (child instanceof AssignedJobsFragment && child.getView() != null) {
                    RecyclerView list = child.getView().findViewById(R.id.rv_current_jobs);
                    list.measure(0, 0);
                    list.layout(0, 0, 1000, 4000);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View row = list.getChildAt(i);
                        if (conf.equals(((TextView) row.findViewById(R.id.tv_confirmation_number)).getText().toString()))
                            return row.findViewById(R.id.item_tv_enrout);
                    }
                }
        return null;
    }

    /** The in-progress panel the main screen shows now for the job. */
    public InProgressJobsFragment shown(String conf) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList())
                if (child instanceof InProgressJobsFragment && child.getView() != null && child.getView().getParent() != null
                        && conf.equals(((JobModel) child.getArguments().getSerializable("INPROGRESS_JOB")).getConfirmation_number()))
                    return (InProgressJobsFragment) child;
        return null;
    }

    /** A button of the job's in-progress panel, if the panel shows it. */
    public View button(String conf, int id) {
        InProgressJobsFragment panel = shown(conf);
        if (panel == null) return null;
        View button = panel.getView().findViewById(id);
        return button != null && button.isShown() ? button : null;
    }

    /** Waits until the given activity starts a screen of the type, and opens it as Android would. */
    public <T extends Activity> T awaitOpened(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        host.waitUntil(type.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in, works job 100001 to its drop-off and taps Drop off at 250 Park Ave: the charge screen opens. */
    public ChargeActivity chargesOf100001() throws Exception {
        logIn();
        workToDropOff("100001", 40.7128, -74.0060);
        moveTo(40.7549, -73.9840);
        button("100001", R.id.cj_button_dropoff).performClick();
        return awaitOpened(main, ChargeActivity.class);
    }
}
