package app.detection;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

/**
 * A common abstract class for handling events generated in a trip. The trip events may either be sensor
 * samples (i.e. motion, GPS) or recorded {@link Event}s by detectors (i.e. harsh accel, speeding, etc.)
 */
public abstract class TripEventHandler {
    /**
     * dataStore and prod are not final and can be replaced after construction. tripStartTimestamp
     * cannot.
     */
    public CentralDataStore dataStore;
    public final long tripStartTimestamp;
    public boolean prod;

    /**
     * Constructs an {@link TripEventHandler} instance with a trip start timestamp.
     *
     * @param dataStore          a central data write-buffer which will be used for saving data generated
     *                           during the trip.
     * @param tripStartTimestamp timestamp at which the trip started
     * @param prod               whether the handler runs in production mode
     */
    public TripEventHandler(final CentralDataStore dataStore,
                             final long tripStartTimestamp,
                             final boolean prod) {
        this.dataStore = dataStore;
        this.tripStartTimestamp = tripStartTimestamp;
        this.prod = prod;
    }

    /**
     * A method to be called when the sensor time has been updated.
     *
     * @param nowMilliSeconds The current time in milliseconds.
     */
    public abstract void onTimeUpdate(long nowMilliSeconds);

    /**
     * A method to be called when Motion data is available.
     *
     * @param motion Motion data.
     */
    public abstract void onMotion(Motion motion);

    /**
     * A method to be called when GPS data is available.
     *
     * @param gps GPS data.
     */
    public abstract void onGps(GPS gps);

    /**
     * Stores an {@link Event} (i.e. harsh accel, speeding) into a buffer and saves buffer to storage medium.
     *
     * @param event an event generated during the trip.
     */
    public void storeEvent(final Event event) {
        // Every stored event is followed by an immediate save. Each call therefore writes to
        // storage instead of waiting for further events.
        dataStore.savePoint(event);
        dataStore.flushPending(true);
    }
}
