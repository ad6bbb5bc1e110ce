/*
 * Handles the result of fetching a GIS grid for a transit session. On success with an active
 * session and grid data, it creates the session's transit processor on first use, loads this grid
 * into it and replays the GPS fixes buffered while waiting; otherwise it ends the session at the
 * triggering fix. On failure it drops the grid from the pending set so a later fix can request it
 * again.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;

import app.detection.BaseGrid;
import app.detection.DriveSession;

import com.gallevo.sdk.cpp.JDataSource;
import com.gallevo.sdk.data.GPS;

public class TransitGridCallback implements BaseGrid.GridCallback {
  public final DriveSession driveSession;
  public final GisGrid gisEntry;
  public final GPS gps;

  @Override public void onResult(boolean isErrorFree) {
    if (isErrorFree) {
      DriveSession session = this.driveSession;
      BaseGrid grid = this.gisEntry;
      GPS gps = this.gps;
      if (session.active && grid.blob != null) {
        // Created lazily on the first successful grid, and started with no options and with trip
        // end, flush and output all disabled.
        if (session.tripRecorder == null) {
          session.dataSource = new JDataSource(session.store);
          session.tripRecorder = TripProcessor.create(session.store, session.clock, session.context);
          session.tripRecorder.setDataSource(session.dataSource);
          session.tripRecorder.startTrip(session.startTime, TripStartReason.Auto, null,
              false, false, false);
          SdkUtils.logMessage("TransitDetector", "onGridFetch", Log.DEBUG, "Transit detector started");
        }
        // Cleared before adding, so only the latest grid's data is held.
        session.tripRecorder.clearGisData();
        session.tripRecorder.addGisData(grid.blob);
        SdkUtils.logMessage("TransitDetector", "onGridFetch", Log.DEBUG,
            "Gis data added to transit detector: " + grid);
        for (GPS bufferedGps : session.gpsBuffer.snapshot()) {
          session.tripRecorder.processGps(bufferedGps);
        }
      } else {
        SdkUtils.logMessage("TransitDetector", "onGridFetch", Log.DEBUG,
            "Either transit is disabled or Gis data not added to transit detector for: " + grid);
        session.endSession(gps);
      }
      // Whether replayed or dropped, the buffer is emptied; later fixes go straight to the
      // processor from processGps.
      session.gpsBuffer.clear();
    } else {
      driveSession.pendingEvents.remove(gisEntry);
    }
  }

  public TransitGridCallback(DriveSession driveSession,
                            GisGrid gisEntry, GPS gps) {
    this.driveSession = driveSession;
    this.gisEntry = gisEntry;
    this.gps = gps;
  }
}
