/*
 * Parcelable creator that rebuilds DriveInfo objects from a parcel and allocates DriveInfo arrays
 * of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DriveInfo;

public class ParcelCreatorFactory implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new DriveInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new DriveInfo[size];
    }
}
