/*
 * Parcelable creator that rebuilds a DriveStartInfo from a parcel through its two-argument
 * constructor, passing null as the second argument, and allocates typed arrays of the requested
 * length.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DriveStartInfo;

public class DriveStartInfoCreator implements Parcelable.Creator<DriveStartInfo> {
    public DriveStartInfoCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public DriveStartInfo createFromParcel(Parcel parcel) {
        return new DriveStartInfo(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public DriveStartInfo[] newArray(int i) {
        return new DriveStartInfo[i];
    }
}
