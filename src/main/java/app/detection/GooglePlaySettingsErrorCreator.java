/*
 * Parcelable creator that rebuilds a GooglePlaySettingsError through its Parcel constructor,
 * passing null as the creator, and allocates typed arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.GooglePlaySettingsError;

public class GooglePlaySettingsErrorCreator implements Parcelable.Creator {

  @Override
  public GooglePlaySettingsError createFromParcel(Parcel in) {
    return new GooglePlaySettingsError(in, null);
  }

  @Override
  public GooglePlaySettingsError[] newArray(int size) {
    return new GooglePlaySettingsError[size];
  }
}
