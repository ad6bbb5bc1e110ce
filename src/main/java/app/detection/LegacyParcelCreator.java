/*
 * Parcelable.Creator that rebuilds AccidentInfo from a Parcel and allocates AccidentInfo arrays of
 * the requested length.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.AccidentInfo;

public class LegacyParcelCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return new AccidentInfo(parcel, null);
  }

  @Override
  public Object[] newArray(int i) {
    return new AccidentInfo[i];
  }
}
