/*
 * Grid data store for stop signs, bound to the stop_sign table and to a blob directory named by
 * KEY_PREFIX; each cell made by createPoint is an empty StopSignsGrid tagged with this store's
 * driver id.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.detection.BaseGrid;
import app.detection.BaseGridDataStore;

public class StopSignStore extends BaseGridDataStore {
  public final static String TABLE_NAME = "stop_sign";
  public final static String KEY_PREFIX = "gallevo_stop_sign_";

  public final String driverId;

  @Override public String getTableName() {
    return TABLE_NAME;
  }

  @Override public String getBlobDirectoryName() {
    return KEY_PREFIX;
  }

  @Override public BaseGrid createPoint(long lat, long lon) {
    return new StopSignsGrid(lat, lon, 0L, null, driverId);
  }

  public StopSignStore(Context context, SQLiteDatabase db, String driverId) {
    super(context, db);

    this.driverId = driverId;
  }
}
