/*
 * Holds one safety event (id, time, speed, distance, location, type, note and optional insurance
 * period) and carries it through an Android Parcel. The Parcel constructor and writeToParcel use
 * the same field order. The period is sent as a possibly-null enum name. equals and hashCode cover
 * all eight fields, treating location, type, note and period as nullable and id as required.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.TripSummaryCreator;

public class SafetyEvent implements Parcelable {
    public static final Parcelable.Creator<SafetyEvent> CREATOR = new TripSummaryCreator();
    public long timestampMillis;
    /**
     * Defaults to -1.0, while distance defaults to 0.0. An event with no speed set therefore
     * differs in equals and hashCode from one with speed 0.
     */
    public double speed = -1.0d;
    public double distance = 0.0d;
    public GeoLocation location;
    public String id;
    public String type;
    public String note;
    public ScorePeriod insurancePeriod;

    public SafetyEvent() {
    }

    /**
     * Reads in writeToParcel's order: id, time, speed, distance, location, type, note, period
     * name.
     */
    public SafetyEvent(Parcel in, TripSummaryCreator creator) {
        this.id = in.readString();
        this.timestampMillis = in.readLong();
        this.speed = in.readDouble();
        this.distance = in.readDouble();
        // writeParcelable writes a null marker for a null location, and readParcelable turns that
        // back into null.
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
        this.type = in.readString();
        this.note = in.readString();
        // The period is restored only when a name was written; otherwise it stays null.
        String periodName = in.readString();
        if (periodName != null) {
            this.insurancePeriod = ScorePeriod.valueOf(periodName);
        }
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || SafetyEvent.class != o.getClass()) {
            return false;
        }
        SafetyEvent that = (SafetyEvent) o;
        if (this.timestampMillis != that.timestampMillis) {
            return false;
        }
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // keeps equals consistent with the doubleToLongBits hashing below.
        if (Double.compare(that.speed, this.speed) != 0) {
            return false;
        }
        if (Double.compare(that.distance, this.distance) != 0) {
            return false;
        }
        // id is dereferenced without a null check, so this side must have a non-null id.
        if (!this.id.equals(that.id)) {
            return false;
        }
        GeoLocation geoLocation = this.location;
        if (geoLocation != null) {
            if (!geoLocation.equals(that.location)) {
                return false;
            }
        } else if (that.location != null) {
            return false;
        }
        String str = this.type;
        if (str != null) {
            if (!str.equals(that.type)) {
                return false;
            }
        } else if (that.type != null) {
            return false;
        }

        ScorePeriod scorePeriod = this.insurancePeriod;
        if (scorePeriod != null) {
            if (!scorePeriod.equals(that.insurancePeriod)) {
                return false;
            }
        } else if (that.insurancePeriod != null) {
            return false;
        }

        // The note decides the final result. z starts true, so two null notes are equal.
        String str2 = this.note;
        if (str2 != null) {
            z = str2.equals(that.note);
        } else if (that.note != null) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Doubles are folded from their raw bits and longs by XOR of their halves. Each nullable
        // field adds 0 when null.
        return ((((((this.id.hashCode() * 31 + (int) (this.timestampMillis ^ (this.timestampMillis >>> 32))) * 31
                + (int) (Double.doubleToLongBits(this.speed) ^ (Double.doubleToLongBits(this.speed) >>> 32))) * 31
                + (int) (Double.doubleToLongBits(this.distance) ^ (Double.doubleToLongBits(this.distance) >>> 32))) * 31
                + (this.location != null ? this.location.hashCode() : 0)) * 31
                + (this.type != null ? this.type.hashCode() : 0)) * 31
                + (this.note != null ? this.note.hashCode() : 0)) * 31
                + (this.insurancePeriod != null ? this.insurancePeriod.hashCode() : 0);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.timestampMillis);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.distance);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.type);
        dest.writeString(this.note);
        ScorePeriod scorePeriod = this.insurancePeriod;
        // A null period is written as a null string, which the constructor reads back as null.
        dest.writeString(scorePeriod == null ? null : scorePeriod.name());
    }
}
