/*
 * Stand-in for Google Play services' availability check (GoogleApiAvailability), a Robolectric shadow named
 * in src/test/resources/robolectric.properties. Robolectric's device has no Google Play services; with this
 * stand-in installed it has the plain ones of stubs/playservices, so the check finds them present.
 */
package playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
