/*
 * Stand-in for Google Play services' fused location API (LocationServices.FusedLocationApi, whose class in
 * play-services-location 16.0.0 is com.google.android.gms.internal.location.zzq), a Robolectric shadow named
 * in src/test/resources/robolectric.properties. Requests keep the listener or PendingIntent registered with
 * PlayServices (a listener again keeps its latest looper), removals drop it; PlayServices.deliverLocation hands
 * them fixes. Each request answers with a successful Status.
 */
package playservices;

import android.app.PendingIntent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
public class ShadowFusedLocationApi {

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                           LocationListener listener, Looper looper) {
        return PlayServices.register(device -> device.locationListeners.put(listener, looper));
    }

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
        return PlayServices.register(device -> device.locationIntents.add(intent));
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        return PlayServices.register(device -> device.locationListeners.remove(listener));
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent intent) {
        return PlayServices.register(device -> device.locationIntents.remove(intent));
    }
}
