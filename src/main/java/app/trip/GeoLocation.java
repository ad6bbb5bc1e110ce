/*
 * A latitude/longitude pair that can be parcelled. writeToParcel and the Parcel constructor both
 * use the order latitude, then longitude.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.StateParcelCreator;

/**
 * Class that contains Geo-location information.
 */
public class GeoLocation implements Parcelable {

    /** Latitude value. */
    public double latitude;

    /** Longitude value. */
    public double longitude;

    /**
     * @param latitude The latitude to be associated with this object.
     * @param longitude The longitude to be associated with this object.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads latitude before longitude to match writeToParcel. The creator argument is not used.
     */
    public GeoLocation(Parcel in, StateParcelCreator creator) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<GeoLocation> CREATOR = new StateParcelCreator();

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GeoLocation.class != o.getClass()) return false;

        GeoLocation that = (GeoLocation) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the bit-based hash below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        return Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long result;
        // The raw bits of each double are folded by XORing their high and low halves, and the two
        // results are combined with the factor 31.
        result = Double.doubleToLongBits(latitude);
        int result1 = (int) (result ^ (result >>> 32));
        result = Double.doubleToLongBits(longitude);
        result1 = 31 * result1 + (int) (result ^ (result >>> 32));
        return result1;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }
}
