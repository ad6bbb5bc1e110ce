/*
 * Fetches GIS data for one grid cell when accepted, and records the outcome through the data
 * store. A successful fetch is inserted as is. A failed fetch either refreshes the timestamp of an
 * already saved record or saves a placeholder with the default blob. In every case, the fetch
 * result is then posted to a handler as a CallbackRunnable that holds this instance.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;
import app.detection.BaseGrid;
import app.detection.BaseGridDataStore;
import app.detection.CallbackRunnable;
import app.detection.ThreadHandlers;
import app.detection.ThrowingConsumer;

import kotlinx.coroutines.Job;

import java.util.concurrent.TimeUnit;

/**
 * A grid listener that writes received grid data to local storage
 * and dispatches data to the listener specified at creation.
 */
public class GridFetchCallback implements ThrowingConsumer<Job> {
  public final BaseGrid grid;
  public final Context context;
  public final String gridKey;
  public final BaseGridDataStore store;
  public final Context appContext;
  public final BaseGrid.GridCallback callback;

  public GridFetchCallback(BaseGrid grid, Context context, String gridKey,
    BaseGridDataStore store, Context appContext, BaseGrid.GridCallback callback) {
    this.grid = grid;
    this.context = context;
    this.gridKey = gridKey;
    this.store = store;
    this.appContext = appContext;
    this.callback = callback;
  }

  @Override
  public void accept(Job value) {
    // This boolean picks the branch below and is also handed to the CallbackRunnable at the end,
    // so the callback reports the fetch outcome even when saving fails.
    boolean result = grid.fetchGisData(context, gridKey);
    if (result) {
      SdkUtils.logMessage("BaseGrid", "run", Log.DEBUG,
          SdkUtils.newBuilder("Data fetched for grid ").append(grid).toString(), new Object[0]);
      boolean success = store.insert(grid);
      if (!success) {
        SdkUtils.logMessage("BaseGrid", "run", Log.DEBUG, "Error saving grid data. Ignoring", new Object[0]);
        // When the store rejects the grid, its blob is cleared in memory, but result stays true,
        // so the callback still sees a successful fetch.
        grid.blob = null;
      }
    } else {
      BaseGrid savedGrid = store.findPoint(grid);
      if (savedGrid == null) {
        // Store a placeholder grid that is marked as fetched 59 days ago.
        long fetchTime = Clock.currentTimeMillis() - TimeUnit.DAYS.toMillis(59L);
        // With no saved record, a new point at the same coordinates gets a backdated timestamp:
        // now minus 59 × 86,400,000 = 5,097,600,000 ms.
        BaseGrid dummyGrid = store.createPoint(grid.gridLat, grid.gridLong);
        dummyGrid.lastFetchTimestamp = fetchTime;
        dummyGrid.blob = grid.getDefaultBlob();
        if (!store.insert(dummyGrid)) {
          SdkUtils.logMessage("BaseGridDataStore", "maybeSaveGridWithDefaultBlob", Log.DEBUG,
              SdkUtils.newBuilder("Error saving dummy blob for grid: ").append(grid.toString()).toString(),
              new Object[0]);
        }
      } else {
        // An existing record keeps its stored blob; only its fetch time moves to now, and the
        // insert result is not checked.
        savedGrid.lastFetchTimestamp = Clock.currentTimeMillis();
        store.insert(savedGrid);
      }
      SdkUtils.logMessage("BaseGrid", "run", Log.DEBUG,
          SdkUtils.newBuilder("Data fetch unsuccessful for grid ").append(grid).toString(), new Object[0]);
    }
    // The callback field is not called directly; the runnable gets this instance and the result,
    // and is posted using appContext.
    ThreadHandlers.postToHandler(appContext, new CallbackRunnable(this, result));
  }
}
