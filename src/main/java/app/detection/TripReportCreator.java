/*
 * Parcelable creator that rebuilds a TripReport through its parcel constructor and makes
 * TripReport arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.TripReport;

public class TripReportCreator implements Parcelable.Creator<TripReport> {
    @Override
    public TripReport createFromParcel(Parcel source) {
        return new TripReport(source, null);
    }

    @Override
    public TripReport[] newArray(int size) {
        return new TripReport[size];
    }
}
