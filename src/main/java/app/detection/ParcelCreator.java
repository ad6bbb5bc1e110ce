/*
 * Parcelable creator that rebuilds GpsUsageEvent objects from a Parcel and allocates GpsUsageEvent
 * arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    return new GpsUsageEvent(in, null);
  }

  @Override
  public Object[] newArray(int size) {
    return new GpsUsageEvent[size];
  }
}
