/*
 * Holds the state of one drive detection session: the store, runner, start time and context given
 * at construction, a GPS sliding window sized 120, a list of pending grid events, and a trip
 * processor and data source that are set elsewhere. endSession tears the session down by ending
 * the processor's trip, releasing the processor and clearing the references and queued events.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.cpp.JDataSource;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.detection.GisGrid;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripStopReason;
import com.gallevo.sdk.detection.TripType;
import com.gallevo.sdk.detection.Clock;

import java.util.ArrayList;
import java.util.List;

public class DriveSession {
    public boolean active;
    public final CoroutineRunner clock;
    public Context context;
    public TripProcessor tripRecorder;
    public final SlidingTimeWindow<GPS> gpsBuffer = new SlidingTimeWindow<GPS>(120, GPS.class);
    public final List<GisGrid> pendingEvents = new ArrayList();
    public long startTime;
    public boolean stopped;
    public CentralDataStore store;
    public JDataSource dataSource;

    public DriveSession(CentralDataStore centralDataStore, CoroutineRunner coroutineRunner, long startTime, Context context) {
        this.store = centralDataStore;
        this.context = context;
        this.active = true;
        this.clock = coroutineRunner;
        this.startTime = startTime;
    }

    /**
     * Ends the recorder's trip at the current clock time with a drive-timeout reason, then
     * releases the recorder. stopped is only updated when a recorder exists, so with none it keeps
     * its earlier value. The session becomes inactive in both cases.
     */
    public void endSession(GPS gps) {
        if (this.tripRecorder != null) {
            TripType recordedType = this.tripRecorder.endTrip(Clock.now(), gps, TripStopReason.DriveTimeout);
            // Read before delete() and before the recorder reference is dropped.
            this.stopped = recordedType == TripType.Transit;
            this.tripRecorder.delete();
        }
        this.tripRecorder = null;
        this.active = false;
        this.dataSource = null;
        this.pendingEvents.clear();
    }
}
