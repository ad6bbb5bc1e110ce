/*
 * Keeps the tracking id and two passenger counts in the app's default SharedPreferences, through
 * one lazily created shared instance. Each setter writes a single key with apply(), and reset()
 * returns all three keys to their empty state.
 */
package app.driver.switches;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("ApplySharedPref")
public class SessionPreferences {
    public static SessionPreferences instance;
    public SharedPreferences prefs;

    public SessionPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first caller's context is used to open the preferences. Contexts passed on later
     * calls are ignored, because the instance is built once.
     */
    public static synchronized SessionPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SessionPreferences(context);
        }
        return instance;
    }

    public void setPassengersInCar(int passengers) {
        prefs.edit().putInt("passengersInCar", passengers).apply();
    }

    public void setTrackingId(String trackingId) {
        prefs.edit().putString("trackingId", trackingId).apply();
    }

    public void setPassengersWaitingForPickup(int passengers) {
        prefs.edit().putInt("passengersWaitingForPickup", passengers).apply();
    }

    public void reset() {
        // Passing a null string makes SharedPreferences remove the key instead of storing a value.
        setTrackingId(null);
        setPassengersInCar(0);
        setPassengersWaitingForPickup(0);
    }
}
