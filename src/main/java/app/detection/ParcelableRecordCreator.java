/*
 * Parcelable creator that rebuilds a ParcelableRecord from a parcel through its two-argument
 * constructor, passing null as the second argument, and allocates typed arrays.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecordCreator implements Parcelable.Creator {
  @Override
  public ParcelableRecord createFromParcel(Parcel parcel) {
    return new ParcelableRecord(parcel, null);
  }

  @Override
  public ParcelableRecord[] newArray(int i) {
    return new ParcelableRecord[i];
  }
}
