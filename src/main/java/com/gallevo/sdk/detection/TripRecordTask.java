/*
 * Wake-up task that only finishes analysis for its trip, without the detector-model and
 * speed-limit steps that TripEndTask runs first.
 */
package com.gallevo.sdk.detection;

import app.detection.CentralDataStore;

import com.gallevo.sdk.data.Trip;

public class TripRecordTask extends PostTripAnalyzer.WakeUpCallback
{
  public final PostTripAnalyzer analyzer;
  public final CentralDataStore storage;
  public final Trip trip;

  public TripRecordTask(PostTripAnalyzer analyzer, CentralDataStore storage, Trip trip)
  {
    this.analyzer = analyzer;
    this.storage = storage;
    this.trip = trip;
  }

  @Override
  public void run()
  {
    analyzer.finishTripAnalysis(storage, trip);
  }
}
