/*
 * Parcelable creator that rebuilds DriveSummary objects from a Parcel, passing itself along, and
 * allocates DriveSummary arrays.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DriveSummary;

public class EventParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new DriveSummary(parcel, this);
    }

    @Override
    public Object[] newArray(int size) {
        return new DriveSummary[size];
    }
}
