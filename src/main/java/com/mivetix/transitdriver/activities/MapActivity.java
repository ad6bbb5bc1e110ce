/*
 * Shows a Google map with the driver's last known position and the stops of the current job, and
 * keeps it current as new locations arrive. onCreate requests the map asynchronously, and
 * onMapReady then draws the position marker, places the camera, adds one marker per stop and turns
 * on the map controls. While the activity is resumed it is the static
 * LocationTracker.locationListener, so onLocation redraws every marker for each new fix. googleMap
 * stays null until onMapReady, and onLocation does nothing until then.
 */
package com.mivetix.transitdriver.activities;

import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import app.driver.ResourceIds;
import app.driver2.FocusLocationClickListener;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.LocationCallback;
import app.driver.jobs2.LocationTracker;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.widget.BaseHeaderBar;

import java.util.HashMap;

public final class MapActivity extends BaseActivity implements BaseHeaderBar.BackListener, OnMapReadyCallback, LocationCallback {

    public BaseHeaderBar headerBar;
    public GoogleMap googleMap;
    /**
     * Maps a view id to the view found for it; created on first use by findCachedView.
     */
    public HashMap _$_findViewCache;
    /**
     * When true, onLocation moves the camera to each new fix; it starts false.
     */
    public boolean followLocation;
    /**
     * True between onResume and onPause, so that onMapReady does not register the location
     * listener for an activity that has already been paused.
     */
    private boolean resumed;

    @Override
    public void onMapReady(GoogleMap map) {
        // The loading indicator shown in onCreate is hidden as soon as the map exists, even when
        // there is no location to show.
        hideLoading();
        this.googleMap = map;
        // Without a last known location the method stops here, so no stop markers are drawn, the
        // map controls keep their defaults and the listener is not registered from this path.
        if (AppLog.getState().lastLocation == null) {
            return;
        }

        Location location = AppLog.getState().lastLocation;
        double latitude = location.getLatitude();
        Location currentLocation = AppLog.getState().lastLocation;
        double longitude = currentLocation.getLongitude();

        LatLng latlng = new LatLng(latitude, longitude);

        MarkerOptions marker = new MarkerOptions();
        marker.position(latlng);
        marker.title("Current position");
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        map.addMarker(marker);

        Location cameraLocation = AppLog.getState().lastLocation;
        double cameraLatitude = cameraLocation.getLatitude();
        Location cameraLocation2 = AppLog.getState().lastLocation;
        double cameraLongitude = cameraLocation2.getLongitude();

        LatLng latlng2 = new LatLng(cameraLatitude, cameraLongitude);

        // Zoom 15 with tilt 0 and bearing 0 looks straight down, north up, centred on the
        // position; moveCamera jumps there without animation.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng2, 15f, 0f, 0f)));

        if (AppLog.getState().currentJob != null) {
            JobModel job = AppLog.getState().currentJob;

            // Each stop becomes a default marker titled with its order, so order 2 gives "Stop 2".
            for (Stops stop : job.getStops()) {
                double stopLatitude = stop.getAddress().getLatitude();
                double stopLongitude = stop.getAddress().getLongitude();
                LatLng latLng3 = new LatLng(stopLatitude, stopLongitude);
                MarkerOptions stopMarker = new MarkerOptions();
                stopMarker.position(latLng3);
                stopMarker.title("Stop " + stop.getStopOrder());
                googleMap.addMarker(stopMarker);
            }
        }

        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);

        // Enables the compass, the my-location button and the map toolbar
        settings = map.getUiSettings();
        settings.setCompassEnabled(true);
        settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings = map.getUiSettings();
        settings.setMapToolbarEnabled(true);
        // onResume may already have run before the map was ready; registering again here only
        // while resumed keeps a paused activity from receiving updates.
        if (resumed) {
            LocationTracker.locationListener = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        showLoading();

        FocusLocationClickListener focusLocationClickListener = new FocusLocationClickListener(this);
        ((FloatingActionButton) findCachedView(ResourceIds.btnFocusLocation)).setOnClickListener(focusLocationClickListener);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map);
        // onMapReady is called later with the map, and googleMap stays null until then.
        mapFragment.getMapAsync(this);

        View toolbar = findViewById(R.id.layout_toolbar);
        this.headerBar = (BaseHeaderBar) toolbar;

        BaseHeaderBar baseHeaderBar = this.headerBar;
        // Back clicks from the header bar arrive at onBackClicked.
        baseHeaderBar.setListener(this);
        baseHeaderBar.setTitle("Map");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Clearing the static listener stops onLocation from drawing on a map that is not visible
        // and drops the static reference to this activity.
        LocationTracker.locationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Registered here as well as in onMapReady, because onLocation ignores fixes until
        // googleMap is set.
        LocationTracker.locationListener = this;
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        // Fixes that arrive before onMapReady are dropped.
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);

            // clear removes every marker, including the stop markers, so they are added again
            // below after the new position marker.
            googleMap.clear();

            MarkerOptions marker = new MarkerOptions();
            marker.position(latLng);
            marker.title("Current position");
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
            googleMap.addMarker(marker);

            // Only the camera target changes; newLatLng keeps the current zoom.
            if (followLocation) {
                // Builds a camera update for the new position
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                googleMap.animateCamera(cameraUpdate);
            }

            if (AppLog.getState().currentJob != null) {
                JobModel job = AppLog.getState().currentJob;

                for (Stops stop : job.getStops()) {
                    LatLng stopLatLng = new LatLng(stop.getAddress().getLatitude(), stop.getAddress().getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(stopLatLng);
                    markerOptions.title("Stop " + stop.getStopOrder());
                    googleMap.addMarker(markerOptions);
                }
            }

        }
    }

    /**
     * Looks a view up by id once and returns the cached view afterwards. A null result is stored
     * too, so the next call finds null and searches the layout again.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }

        return view;
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
        finish();
    }
}
