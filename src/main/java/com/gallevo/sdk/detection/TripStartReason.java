/*
 * Lists the reasons a trip was started, each with a fixed integer code exposed through
 * ValueProvider, and maps codes back to constants.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum TripStartReason implements ValueProvider {
  Manual(0),
  Auto(1),
  GoogleActivity(2),
  NoActivityDisplacement(3),
  NoPowerLocationDisplacement(4),
  GeofenceBreach(5),
  SignificantLocation(6),
  InvalidGeofence(7),
  HighPowerLocationDisplacement(8),
  GeofenceEntryBreach(9),
  AppleActivity(10),
  AppleVisit(11);

  /**
   * The numeric code that getValue returns and findByValue matches.
   */
  public final int value;

  TripStartReason(int v) {
    value = v;
  }

  /**
   * Reverse lookup of the codes 0 through 11 as declared above; any other value, such as -1 or 12,
   * returns null, so callers must handle a missing result.
   */
  public static TripStartReason findByValue(int val) {
    switch (val) {
      case 0: {
        return Manual;
      }
      case 1: {
        return Auto;
      }
      case 2: {
        return GoogleActivity;
      }
      case 3: {
        return NoActivityDisplacement;
      }
      case 4: {
        return NoPowerLocationDisplacement;
      }
      case 5: {
        return GeofenceBreach;
      }
      case 6: {
        return SignificantLocation;
      }
      case 7: {
        return InvalidGeofence;
      }
      case 8: {
        return HighPowerLocationDisplacement;
      }
      case 9: {
        return GeofenceEntryBreach;
      }
      case 10: {
        return AppleActivity;
      }
      case 11: {
        return AppleVisit;
      }
      default : {
        return null;
      }
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
