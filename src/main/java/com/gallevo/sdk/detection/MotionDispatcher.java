/*
 * Stores each motion sample in the central data store on the worker thread, then broadcasts it
 * with the "com.gallevo.sdk.Motion" action that DetectorManager.handleIntent routes to trip
 * handlers.
 */
package com.gallevo.sdk.detection;

import app.detection.CentralDataStore;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Motion;

public class MotionDispatcher implements MotionManager.MotionListener {
    public final CentralDataStore dataStore;

    public MotionDispatcher(CentralDataStore centralDataStore) {
        this.dataStore = centralDataStore;
    }

    public void onMotion(Motion motion) {
        SdkUtils.ensureOnWorkerThread();
        CentralDataStore centralDataStore = this.dataStore;
        centralDataStore.savePoint(motion);
        centralDataStore.broadcastDataPoint(motion, "com.gallevo.sdk.Motion");
    }
}
