/*
 * Parcelable.Creator that rebuilds GeoLocation from a Parcel and allocates GeoLocation arrays of
 * the requested length.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.GeoLocation;

public class StateParcelCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return new GeoLocation(parcel, null);
  }

  @Override
  public Object[] newArray(int i) {
    return new GeoLocation[i];
  }
}
