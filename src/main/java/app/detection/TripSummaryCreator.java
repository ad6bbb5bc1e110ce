package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.SafetyEvent;

/**
 * Rebuilds SafetyEvent objects from a Parcel for Parcelable.
 */
public class TripSummaryCreator implements Parcelable.Creator<SafetyEvent> {
  @Override
  public SafetyEvent createFromParcel(Parcel parcel) {
    return new SafetyEvent(parcel, null);
  }

  @Override
  public SafetyEvent[] newArray(int i) {
    return new SafetyEvent[i];
  }
}
