/*
 * Holds a short drive record: id, creation time, tag, note, start and end times and an optional
 * insurance period, parcelled field by field. The Parcel constructor reads in the same order
 * writeToParcel writes. equals and hashCode cover all seven fields, treating tag, note and
 * insurancePeriod as nullable and driveId as required.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.EventParcelCreator;

public class DriveSummary implements Parcelable {
    public static final Creator<DriveSummary> CREATOR = new EventParcelCreator();
    public long createdAtMillis;
    public String driveId;
    public String tag;
    public String note;
    public long startTimeMillis;
    public long endTimeMillis;
    public ScorePeriod insurancePeriod;

    public DriveSummary() {
    }

    /**
     * Field order must match writeToParcel exactly: id, createdAt, tag, note, start, end, period
     * name.
     */
    public DriveSummary(Parcel in, EventParcelCreator creator) {
        this.driveId = in.readString();
        this.createdAtMillis = in.readLong();
        this.tag = in.readString();
        this.note = in.readString();
        this.startTimeMillis = in.readLong();
        this.endTimeMillis = in.readLong();
        // A null string stands for no insurance period, so the field stays null.
        String periodName = in.readString();
        if (periodName != null) {
            this.insurancePeriod = ScorePeriod.valueOf(periodName);
        }
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || DriveSummary.class != o.getClass()) {
            return false;
        }
        DriveSummary that = (DriveSummary) o;
        // The three timestamps are compared before any string. driveId is then dereferenced
        // directly, so it must be non-null here.
        if (this.createdAtMillis != that.createdAtMillis) {
            return false;
        }
        if (this.startTimeMillis != that.startTimeMillis) {
            return false;
        }
        if (this.endTimeMillis != that.endTimeMillis) {
            return false;
        }
        if (!this.driveId.equals(that.driveId)) {
            return false;
        }
        String str = this.tag;
        if (str != null) {
            if (!str.equals(that.tag)) {
                return false;
            }
        } else if (that.tag != null) {
            return false;
        }
        ScorePeriod scorePeriod = this.insurancePeriod;
        if (scorePeriod != null) {
            // For an enum, equals is identity, so this matches a reference comparison.
            if (!scorePeriod.equals(that.insurancePeriod)) {
                return false;
            }
        } else if (that.insurancePeriod != null) {
            return false;
        }

        // The note is checked last and decides the result. Because result starts true, two null
        // notes compare equal.
        str = this.note;
        if (str != null) {
            result = str.equals(that.note);
        } else if (that.note != null) {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        // Each long is folded by XOR of its two 32-bit halves. Null tag, note or period adds 0 to
        // the chain.
        return (((((this.driveId.hashCode() * 31 + (int) (this.createdAtMillis ^ (this.createdAtMillis >>> 32))) * 31
                + (this.tag != null ? this.tag.hashCode() : 0)) * 31
                + (this.note != null ? this.note.hashCode() : 0)) * 31
                + (int) (this.startTimeMillis ^ (this.startTimeMillis >>> 32))) * 31
                + (int) (this.endTimeMillis ^ (this.endTimeMillis >>> 32))) * 31
                + (this.insurancePeriod != null ? this.insurancePeriod.hashCode() : 0);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.driveId);
        dest.writeLong(this.createdAtMillis);
        dest.writeString(this.tag);
        dest.writeString(this.note);
        dest.writeLong(this.startTimeMillis);
        dest.writeLong(this.endTimeMillis);
        ScorePeriod scorePeriod = this.insurancePeriod;
        // A null period becomes a null string, which the constructor reads back as no period.
        dest.writeString(scorePeriod == null ? null : scorePeriod.name());
    }
}
