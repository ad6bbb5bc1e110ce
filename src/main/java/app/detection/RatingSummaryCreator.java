package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import app.trip.RatingSummary;

/**
 * Rebuilds RatingSummary objects from a Parcel for the Parcelable framework.
 */
public class RatingSummaryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RatingSummary(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new RatingSummary[size];
    }
}
