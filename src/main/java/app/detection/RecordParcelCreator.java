/*
 * Parcelable creator that rebuilds DriveScore objects from a Parcel and allocates DriveScore
 * arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DriveScore;

public class RecordParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new DriveScore(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new DriveScore[size];
    }
}
