/*
 * Wake-up task that marks a trip ANALYZED and saves it to storage before calculateTripScore runs
 * on it.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.util.SdkUtils;
import app.detection.CentralDataStore;

import com.gallevo.sdk.data.Trip;

public class TripAnalyzedTask extends PostTripAnalyzer.WakeUpCallback
{
  public final Trip trip;
  public final CentralDataStore storage;
  public final Context context;

  public TripAnalyzedTask(PostTripAnalyzer analyzer, Trip trip, CentralDataStore storage, Context context)
  {
    this.trip = trip;
    this.storage = storage;
    this.context = context;
  }

  @Override
  public void run()
  {
    trip.state = Trip.TripState.ANALYZED;
    storage.updateTrip(trip);
    SdkUtils.calculateTripScore(context, trip, storage);
  }
}
