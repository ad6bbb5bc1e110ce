/*
 * Parcelable creator for AnalyzedDriveInfo: rebuilds one from a Parcel by passing the parcel and
 * this creator to its constructor, and allocates arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.AnalyzedDriveInfo;

public class AnalyzedDriveInfoCreator implements Parcelable.Creator<AnalyzedDriveInfo> {

  @Override
  public AnalyzedDriveInfo createFromParcel(Parcel source) {
    return new AnalyzedDriveInfo(source, this);
  }

  @Override
  public AnalyzedDriveInfo[] newArray(int size) {
    return new AnalyzedDriveInfo[size];
  }
}
