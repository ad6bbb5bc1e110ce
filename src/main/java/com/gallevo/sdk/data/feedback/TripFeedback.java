/*
 * Records a user's correction for one trip, identified by tripTimestamp, along with the chosen
 * transport mode, occupant role and a false-trip flag.
 */
package com.gallevo.sdk.data.feedback;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.OccupantRole;
import com.gallevo.sdk.detection.TransportMode;

public class TripFeedback extends DataPoint {

  public static final String LOG_TAG = "TripFeedback";

  public long tripTimestamp;

  public OccupantRole travelerMode;

  public TransportMode transportationMode;

  public boolean falseTrip;

  @Override
  public int uploadSizeBytes() {
    return 28;
  }

  @Override
  public String toString() {
    // The role is appended only when set, giving "tripTimestamp - mode/role" or just
    // "tripTimestamp - mode".
    String string = tripTimestamp + " - " + transportationMode;
    if (travelerMode != null) {
      string += ("/" + travelerMode);
    }
    return string;
  }
}
