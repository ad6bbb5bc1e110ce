/*
 * Wake-up task that closes a trip's analysis: drive trips first get a detector model added at the
 * trip timestamp, then every trip is analyzed with speed limits, passing null, and finished.
 */
package com.gallevo.sdk.detection;

import app.detection.CentralDataStore;

import com.gallevo.sdk.data.Trip;

public class TripEndTask extends PostTripAnalyzer.WakeUpCallback
{
  public final PostTripAnalyzer analyzer;
  public final Trip trip;
  public final CentralDataStore storage;

  public TripEndTask(PostTripAnalyzer analyzer, Trip trip, CentralDataStore storage)
  {
    this.analyzer = analyzer;
    this.trip = trip;
    this.storage = storage;
  }

  @Override
  public void run()
  {
    // drives get a detector model added
    if (trip.tripTypeV2 == TripType.Drive)
    {
      analyzer.addDetectorModel(storage, trip.timestamp, "Unknown");
    }

    analyzer.analyzeWithSpeedLimits(null, storage, trip);
    analyzer.finishTripAnalysis(storage, trip);
  }
}
