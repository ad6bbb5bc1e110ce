package app.detection;

import android.content.Context;

import com.gallevo.sdk.cpp.JDataSource;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.detection.Wf;
import com.gallevo.sdk.detection.da;
import com.gallevo.sdk.detection.od;
import com.gallevo.sdk.detection.yh;

import java.util.ArrayList;
import java.util.List;

public class DriveSession {
    public boolean active;
    public final CoroutineRunner clock;
    public Context context;
    public od tripRecorder;
    /**
     * Holds recent GPS fixes in a SlidingTimeWindow created with 120.
     */
    public final SlidingTimeWindow<GPS> gpsBuffer = new SlidingTimeWindow<GPS>(120, GPS.class);
    public final List<da> pendingEvents = new ArrayList();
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
     * Closes the recorder with DriveTimeout at the current time, then clears all session state.
     * Without a recorder, stopped keeps its previous value.
     */
    public void endSession(GPS gps) {
        if (this.tripRecorder != null) {
            this.tripRecorder.a(yh.a(), gps, Wf.DriveTimeout);
            // Read before Q() and before the recorder reference is dropped.
            this.stopped = this.tripRecorder.ea();
            this.tripRecorder.Q();
        }
        this.tripRecorder = null;
        this.active = false;
        this.dataSource = null;
        this.pendingEvents.clear();
    }
}
