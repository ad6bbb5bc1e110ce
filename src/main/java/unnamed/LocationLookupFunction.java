/*
 * RxJava mapping step that ignores its input and returns whatever reverseGeocode gives back from
 * the ApiService of the fragment held by the StopArrivalClickListener target. The two modes run
 * identical code. Every argument comes from the shared AppLog state: its lastMessage goes first,
 * then the latitude and longitude of its lastLocation.
 */
package unnamed;

import android.location.Location;

import app.api.ApiService;
import app.driver.jobs.InProgressJobsFragment;
import app.driver.jobs.StopArrivalClickListener;
import app.driver.jobs2.AppLog;

public final class LocationLookupFunction<T, R> implements io.reactivex.functions.Function {
    public final Object target;
    public final int mode;

    public LocationLookupFunction(int i, Object target) {
        this.mode = i;
        this.target = target;
    }

    // Both modes look up the address for the current location.
    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                ApiService apiService = InProgressJobsFragment.getApiService(((StopArrivalClickListener)this.target).fragment);
                String token = AppLog.getState().lastMessage;
                Location location = AppLog.getState().lastLocation;
                // lastLocation must be set before this step runs; a null location stops it with a
                // Kotlin NullPointerException, which RxJava delivers downstream as an error.
                if (location == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                double latitude = location.getLatitude();
                // The state is read a second time for the longitude, so the null check is
                // repeated, and each coordinate comes from whatever lastLocation holds at its own
                // read.
                Location location2 = AppLog.getState().lastLocation;
                if (location2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                return apiService.reverseGeocode(token, latitude, location2.getLongitude());
            case 1:
                ApiService apiService2 = InProgressJobsFragment.getApiService(((StopArrivalClickListener)this.target).fragment);
                String token2 = AppLog.getState().lastMessage;
                Location location3 = AppLog.getState().lastLocation;
                if (location3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                double latitude2 = location3.getLatitude();
                Location location4 = AppLog.getState().lastLocation;
                if (location4 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                return apiService2.reverseGeocode(token2, latitude2, location4.getLongitude());
                default:
                    throw null;
        }
    }
}
