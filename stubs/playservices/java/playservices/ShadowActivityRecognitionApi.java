/*
 * Stand-in for Google Play services' activity recognition API (ActivityRecognition.ActivityRecognitionApi,
 * whose class in play-services-location 16.0.0 is com.google.android.gms.internal.location.zze), a Robolectric
 * shadow named in src/test/resources/robolectric.properties. Requests keep the PendingIntent registered with
 * PlayServices, removals drop it; PlayServices.deliverActivity sends results to them. Each request answers
 * with a successful Status.
 */
package playservices;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zze", isInAndroidSdk = false)
public class ShadowActivityRecognitionApi {

    @Implementation
    protected PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent intent) {
        return PlayServices.register(device -> device.activityIntents.add(intent));
    }

    @Implementation
    protected PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent intent) {
        return PlayServices.register(device -> device.activityIntents.remove(intent));
    }
}
