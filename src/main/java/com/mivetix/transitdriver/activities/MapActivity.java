package com.mivetix.transitdriver.activities;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import c.d.a.a.b.b.x;
import c.d.a.a.f.va;
import c.d.a.a.f.xa;
import c.d.a.a.h.a.i_2;
import c.d.a.a.h.b.c_2;
import c.d.a.a.h.b_2;
import c.d.a.a.h.d_2;
import c.d.a.a.h.e_2;
import app.driver.ResourceIds;
import app.driver2.FocusLocationClickListener;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.LocationCallback;
import app.driver.jobs2.LocationTracker;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.widget.BaseHeaderBar;

import java.util.HashMap;

/**
 * Shows the current position and the stops of the active job on a map, and redraws them on each
 * location update while the activity is resumed.
 */
public final class MapActivity extends BaseActivity implements BaseHeaderBar.BackListener, d_2, LocationCallback {

    public BaseHeaderBar headerBar;
    public b_2 googleMap;
    public HashMap _$_findViewCache;
    public boolean followLocation;

    @Override
    public void a(b_2 map) {
        hideLoading();
        this.googleMap = map;
        // Without a known location nothing is drawn: no position marker, no camera move, no stop
        // markers.
        if (AppLog.getState().location == null) {
            return;
        }

        Location location = AppLog.getState().location;
        double latitude = location.getLatitude();
        Location currentLocation = AppLog.getState().location;
        double longitude = currentLocation.getLongitude();

        LatLng latlng = new LatLng(latitude, longitude);

        c_2 marker = new c_2();
        marker.a(latlng);
        marker.b = "Current position";
        marker.d = x.a(R.drawable.ic_my_location);
        map.a(marker);

        Location cameraLocation = AppLog.getState().location;
        double cameraLatitude = cameraLocation.getLatitude();
        Location cameraLocation2 = AppLog.getState().location;
        double cameraLongitude = cameraLocation2.getLongitude();

        LatLng latlng2 = new LatLng(cameraLatitude, cameraLongitude);

        // Camera centres on the current position at zoom 15, with no tilt and north up.
        map.a(x.a(new CameraPosition(latlng2, 15f, 0f, 0f)));

        if (AppLog.getState().job != null) {
            JobModel job = AppLog.getState().job;

            for (Stops stop : job.getStops()) {
                double stopLatitude = stop.getAddress().getLatitude();
                double stopLongitude = stop.getAddress().getLongitude();
                LatLng latLng3 = new LatLng(stopLatitude, stopLongitude);
                c_2 stopMarker = new c_2();
                stopMarker.a(latLng3);
                // Each stop is titled by its order, e.g. "Stop 3".
                stopMarker.b = "Stop " + stop.getStopOrder();
                googleMap.a(stopMarker);
            }
        }

        e_2 settings = map.b();
        settings.a(true);
        settings = map.b();
        settings.a(true);

        // Enables further UI settings through the maps delegate (transaction codes 2, 3 and 18)
        settings = map.b();
        try {
            va delegate = (i_2) settings.a;
            Parcel data = delegate.c();
            xa.a(data, true);
            delegate.b(2, data);
        } catch (RemoteException e) {
            throw new c.d.a.a.h.b.d_2(e);
        }
        settings = map.b();
        try {
            va delegate = (i_2) settings.a;
            Parcel data = delegate.c();
            xa.a(data, true);
            delegate.b(3, data);
        } catch (RemoteException e) {
            throw new c.d.a.a.h.b.d_2(e);
        }
        settings = map.b();
        try {
            va delegate = (i_2) settings.a;
            Parcel data = delegate.c();
            xa.a(data, true);
            delegate.b(18, data);
        } catch (RemoteException e) {
            throw new c.d.a.a.h.b.d_2(e);
        }
        // onResume also registers this listener; onLocation checks googleMap, so updates that
        // arrive before the map is ready are ignored.
        LocationTracker.locationListener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        showLoading();

        FocusLocationClickListener focusLocationClickListener = new FocusLocationClickListener(this);
        ((FloatingActionButton) findCachedView(ResourceIds.btnFocusLocation)).setOnClickListener(focusLocationClickListener);

        SupportMapFragment mapFragment = (SupportMapFragment) f().a(R.id.fragment_map);
        mapFragment.a((d_2) this);

        View toolbar = findViewById(R.id.layout_toolbar);
        this.headerBar = (BaseHeaderBar) toolbar;

        BaseHeaderBar baseHeaderBar = this.headerBar;
        baseHeaderBar.setListener(this);
        baseHeaderBar.setTitle("Map");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the static listener so a paused activity gets no location updates; onResume sets
        // it again.
        LocationTracker.locationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationTracker.locationListener = this;
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        // Updates can arrive after onResume but before the map is ready, so they are ignored until
        // then.
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);

            // The position marker and all stop markers are added again on every update.
            googleMap.a();

            c_2 marker = new c_2();
            marker.a(latLng);
            marker.b = "Current position";
            marker.d = x.a(R.drawable.ic_my_location);
            googleMap.a(marker);

            // The camera recentres on each update only while followLocation is true; otherwise it
            // stays where it is.
            if (followLocation) {
                // Builds a camera update for the new position through the camera update factory delegate
                c.d.a.a.h.a_2 cameraUpdate;
                try {
                    c.d.a.a.h.a.a_2 factory = x.d_3;
                    x.a((Object) factory, (Object) "CameraUpdateFactory is not initialized");
                    va delegate = (c.d.a.a.h.a.h_2) factory;
                    Parcel data = delegate.c();
                    xa.a(data, latLng);
                    Parcel reply = delegate.a(8, data);
                    c.d.a.a.c.a_2 wrapper = c.d.a.a.c.a_2.a_3.a(reply.readStrongBinder());
                    // The reply is recycled only after its binder has been read, because a
                    // recycled Parcel must not be read.
                    reply.recycle();
                    cameraUpdate = new c.d.a.a.h.a_2(wrapper);
                } catch (RemoteException e) {
                    throw new c.d.a.a.h.b.d_2(e);
                }
                googleMap.b(cameraUpdate);
            }

            if (AppLog.getState().job != null) {
                JobModel job = AppLog.getState().job;

                for (Stops stop : job.getStops()) {
                    LatLng stopLatLng = new LatLng(stop.getAddress().getLatitude(), stop.getAddress().getLongitude());
                    c_2 markerOptions = new c_2();
                    markerOptions.a(stopLatLng);
                    markerOptions.b = "Stop " + stop.getStopOrder();
                    googleMap.a(markerOptions);
                }
            }

        }
    }

    /**
     * Views are cached by id. A null result is stored, but it reads back as null, so that id is
     * looked up again on the next call.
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
        // Finishes even when onBackPressed has not already closed the activity.
        onBackPressed();
        finish();
    }
}
