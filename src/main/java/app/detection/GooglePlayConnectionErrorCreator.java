/*
 * Parcelable creator that rebuilds a GooglePlayConnectionError through its Parcel constructor,
 * passing null as the creator, and allocates typed arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.GooglePlayConnectionError;

public class GooglePlayConnectionErrorCreator implements Parcelable.Creator {

  @Override
  public GooglePlayConnectionError createFromParcel(Parcel in) {
    return new GooglePlayConnectionError(in, null);
  }

  @Override
  public GooglePlayConnectionError[] newArray(int size) {
    return new GooglePlayConnectionError[size];
  }
}
