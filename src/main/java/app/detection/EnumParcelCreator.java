/*
 * Rebuilds a DriveInfo.WarningType from the constant name written to a parcel; an unknown name
 * makes valueOf throw IllegalArgumentException.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DriveInfo;

public class EnumParcelCreator implements Parcelable.Creator<DriveInfo.WarningType> {
    @Override
    public DriveInfo.WarningType createFromParcel(Parcel source) {
        return DriveInfo.WarningType.valueOf(source.readString());
    }

    @Override
    public DriveInfo.WarningType[] newArray(int size) {
        return new DriveInfo.WarningType[size];
    }
}
