/*
 * Click handler for the map's focus button that toggles MapActivity.followLocation. With no last
 * known location in the shared AppLog state, the click does nothing. Otherwise, turning following
 * off only swaps the button icon, while turning it on swaps the icon and also animates the camera
 * to the last location.
 */
package app.driver2;

import android.location.Location;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.MapActivity;

import app.driver.ResourceIds;
import app.driver.jobs2.AppLog;

public final class FocusLocationClickListener implements View.OnClickListener {
    public final MapActivity activity;

    @Override
    public final void onClick(View view) {
        if (AppLog.getState().lastLocation != null) {
            if (this.activity.followLocation) {
                this.activity.followLocation = false;
                ((FloatingActionButton) this.activity.findCachedView(ResourceIds.btnFocusLocation)).setImageResource(R.drawable.ic_un_focus_location);
                return;
            }
            // The flag and icon change before any camera work, so if a later null check throws,
            // following is already switched on.
            this.activity.followLocation = true;
            ((FloatingActionButton) this.activity.findCachedView(ResourceIds.btnFocusLocation)).setImageResource(R.drawable.ic_focus_location);
            AppLog appLog2 = AppLog.INSTANCE;
            Location location = AppLog.getState().lastLocation;
            if (location != null) {
                double latitude = location.getLatitude();
                AppLog appLog3 = AppLog.INSTANCE;
                location = AppLog.getState().lastLocation;
                if (location != null) {
                    LatLng latLng = new LatLng(latitude, location.getLongitude());
                    // The camera target is the last location at zoom 15 with tilt 0 and bearing 0.
                    // For example, a fix at 40.0, -3.0 centres the map there, looking straight
                    // down with north up.
                    final CameraPosition cameraPosition = new CameraPosition(latLng, 15.0f, 0.0f, 0.0f);
                    GoogleMap map = this.activity.googleMap;
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        return;
                    } else {
                        // A null googleMap throws a Kotlin null-pointer exception instead of
                        // moving the camera.
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                        throw null;
                    }
                }
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    public FocusLocationClickListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }
}
