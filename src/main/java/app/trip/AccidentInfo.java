/*
 * Holds one accident report (id, time, location, summary, details, confidence and source) and
 * carries it across an Android Parcel. The Parcel constructor and writeToParcel must read and
 * write the seven fields in the same order, with the confidence enum sent as its name. equals and
 * hashCode use the same seven fields. They allow location, summary and details to be null but call
 * methods directly on id, confidence and source.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.LegacyParcelCreator;

import com.gallevo.sdk.GallevoAccidentConfidence;

public class AccidentInfo implements Parcelable {
    public static final Creator<AccidentInfo> CREATOR = new LegacyParcelCreator();
    public GeoLocation location;
    public String id;
    public String summary;
    public String details;
    public GallevoAccidentConfidence confidence;
    public long timestampMillis;
    public String source;

    public AccidentInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, timestamp, location,
     * summary, details, confidence name, source. Reordering one side without the other shifts
     * every later field.
     */
    public AccidentInfo(Parcel in, LegacyParcelCreator creator) {
        this.id = in.readString();
        this.timestampMillis = in.readLong();
        this.location = in.readParcelable(GeoLocation.class.getClassLoader());
        this.summary = in.readString();
        this.details = in.readString();
        // The enum comes back from its name() string. valueOf throws IllegalArgumentException for
        // a name no constant has, and NullPointerException if a null string was written.
        this.confidence = GallevoAccidentConfidence.valueOf(in.readString());
        this.source = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && AccidentInfo.class == o.getClass()) {
            AccidentInfo that = (AccidentInfo) o;
            // The primitive timestamp is compared first as the cheapest test. id is then
            // dereferenced on this side, so this instance must have a non-null id.
            if (this.timestampMillis != that.timestampMillis) {
                return false;
            } else if (!this.id.equals(that.id)) {
                return false;
            } else {
                GeoLocation geoLocation = this.location;
                if (geoLocation != null) {
                    if (!geoLocation.equals(that.location)) {
                        return false;
                    }
                } else if (that.location != null) {
                    return false;
                }
                String str = this.summary;
                if (str != null) {
                    if (!str.equals(that.summary)) {
                        return false;
                    }
                } else if (that.summary != null) {
                    return false;
                }

                String str2 = this.details;
                if (str2 != null) {
                    if (!str2.equals(that.details)) {
                        return false;
                    }
                } else if (that.details != null) {
                    return false;
                }

                // Enum constants are singletons, so reference comparison is equality here.
                if (this.confidence != that.confidence) {
                    return false;
                } else {
                    return this.source.equals(that.source);
                }
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Chains the same fields as equals with multiplier 31. The long is folded by XOR of its
        // high and low halves, for example 0x1_00000002 gives 1 ^ 2 = 3. Nullable fields add 0
        // when null.
        return (((((this.id.hashCode() * 31 + (int) (this.timestampMillis ^ (this.timestampMillis >>> 32))) * 31
                + (this.location != null ? this.location.hashCode() : 0)) * 31
                + (this.summary != null ? this.summary.hashCode() : 0)) * 31
                + (this.details != null ? this.details.hashCode() : 0)) * 31
                + this.confidence.hashCode()) * 31
                + this.source.hashCode();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.timestampMillis);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.summary);
        dest.writeString(this.details);
        // confidence must be non-null here because name() is called on it.
        dest.writeString(this.confidence.name());
        dest.writeString(this.source);
    }
}
