/*
 * Stand-in for the device side of Google Play services' fused location and activity recognition: the
 * registrations the app made through ShadowFusedLocationApi and ShadowActivityRecognitionApi, and the host's
 * way to hand them what the phone's fused location provider and activity recognition would. Registrations
 * belong to the device of one test (its Application); a later test's device starts with none.
 */
package playservices;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class PlayServices {
    private static PlayServices device;

    private final Application app = RuntimeEnvironment.getApplication();
    /** Location listeners with the looper each is called on. */
    final Map<LocationListener, Looper> locationListeners = new LinkedHashMap<>();
    final Set<PendingIntent> locationIntents = new LinkedHashSet<>();
    final Set<PendingIntent> activityIntents = new LinkedHashSet<>();

    /** This test's device. */
    static synchronized PlayServices device() {
        if (device == null || device.app != RuntimeEnvironment.getApplication()) device = new PlayServices();
        return device;
    }

    /** A registration change the app asks for, made under this test's device lock; each such request succeeds. */
    static PendingResult<Status> register(Consumer<PlayServices> change) {
        PlayServices device = device();
        synchronized (device) {
            change.accept(device);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    /** A fix of the fused location provider, handed to each registered listener (on its looper) and PendingIntent. */
    public static void deliverLocation(Location location) {
        PlayServices device = device();
        synchronized (device) {
            device.locationListeners.forEach((listener, looper) ->
                    new Handler(looper).post(() -> listener.onLocationChanged(location)));
            for (PendingIntent intent : new ArrayList<>(device.locationIntents))
                device.send(device.locationIntents, intent, new Intent().putExtra(FusedLocationProviderApi.KEY_LOCATION_CHANGED, location));
        }
    }

    /** A result of activity recognition, sent in the intent of each registered PendingIntent. */
    public static void deliverActivity(ActivityRecognitionResult result) {
        PlayServices device = device();
        synchronized (device) {
            for (PendingIntent intent : new ArrayList<>(device.activityIntents))
                device.send(device.activityIntents, intent,
                        new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result));
        }
    }

    /** Sends the intent; one cancelled since is dropped, as Play services drops it. */
    private void send(Set<PendingIntent> registered, PendingIntent intent, Intent extras) {
        try {
            intent.send(app, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            registered.remove(intent);
        }
    }
}
