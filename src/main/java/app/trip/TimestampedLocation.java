/*
 * Pairs a GeoLocation with a timestamp in milliseconds and parcels them as the nested location
 * followed by the long. equals and hashCode use both fields and accept a null location.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.TripReportCreator;

/**
 * Structure that contains Geo-location and timestamp information.
 */
public class TimestampedLocation implements Parcelable {

    /** Geographical location. */
    public GeoLocation location;

    /** The timestamp in milliseconds. */
    public long timestampMillis;

    public TimestampedLocation(GeoLocation location, long timestampMillis) {
        this.location = location;
        this.timestampMillis = timestampMillis;
    }

    /**
     * Reads the location and then the timestamp, the same order writeToParcel uses. The creator
     * argument is not used, and CREATOR passes null for it.
     */
    public TimestampedLocation(Parcel in, TripReportCreator creator) {
        // Uses GeoLocation's class loader to rebuild the nested object. A null location that was
        // written comes back as null.
        location = in.readParcelable(GeoLocation.class.getClassLoader());
        timestampMillis = in.readLong();
    }

    public static final Creator<TimestampedLocation> CREATOR = new Creator<TimestampedLocation>() {
        @Override
        public TimestampedLocation createFromParcel(Parcel in) {
            // Builds each instance through the Parcel constructor rather than through a separate
            // creator class.
            return new TimestampedLocation(in, null);
        }

        @Override
        public TimestampedLocation[] newArray(int size) {
            return new TimestampedLocation[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimestampedLocation.class != o.getClass()) return false;

        TimestampedLocation that = (TimestampedLocation) o;

        if (timestampMillis != that.timestampMillis) return false;
        // Two instances whose locations are both null are equal when their timestamps match.
        return location != null ? location.equals(that.location) : that.location == null;
    }

    @Override
    public int hashCode() {
        int result = (location != null ? location.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits with XOR before multiplying the running result
        // by 31.
        result = 31 * result + (int) (timestampMillis ^ (timestampMillis >>> 32));
        return result;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(location, i);
        parcel.writeLong(timestampMillis);
    }
}
