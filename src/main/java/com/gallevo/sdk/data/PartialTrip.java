package com.gallevo.sdk.data;

/**
 * The stored state of a trip still in progress, saved at trip start and updated while it runs, so
 * a trip interrupted by a process death can be recovered. Same columns as Trip.
 */
public class PartialTrip extends Trip {
  public static final String LOG_TAG = "PartialTrip";

  public PartialTrip() {
    super();
  }

  public PartialTrip(Trip trip) {
    super(trip);
  }
}
