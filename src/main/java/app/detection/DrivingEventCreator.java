/*
 * Parcelable creator that rebuilds a DrivingEvent through its (Parcel, null) constructor and
 * allocates all-null DrivingEvent arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.DrivingEvent;

public class DrivingEventCreator implements Parcelable.Creator<DrivingEvent> {
    @Override
    public DrivingEvent createFromParcel(Parcel source) {
        return new DrivingEvent(source, null);
    }

    @Override
    public DrivingEvent[] newArray(int size) {
        return new DrivingEvent[size];
    }
}
