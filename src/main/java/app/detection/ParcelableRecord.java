/*
 * Parcelable record of a detection state, a trip start reason, a timestamp, a priority, a message
 * and an index range. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.detection.TripStartReason;

public class ParcelableRecord implements Parcelable {
    public DetectionState category;
    public TripStartReason status;
    public long timestamp;
    public int priority;
    public String message;
    public int startIndex;
    public int endIndex;

    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableRecordCreator();

    /**
     * Reads category, timestamp, status, priority, message, startIndex and endIndex in that order.
     * The two enums are rebuilt from their name strings.
     */
    public ParcelableRecord(Parcel in, ParcelableRecordCreator creator) {
        this.category = DetectionState.valueOf(in.readString());
        this.timestamp = in.readLong();
        this.status = TripStartReason.valueOf(in.readString());
        this.priority = in.readInt();
        this.message = in.readString();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
    }

    public ParcelableRecord(DetectionState category, long timestamp, TripStartReason status, int priority, String message, int startIndex, int endIndex) {
        this.category = category;
        this.timestamp = timestamp;
        this.status = status;
        this.priority = priority;
        this.message = message;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Gives the constant name of the trip start reason, the same string that is written to the
     * parcel.
     */
    public String getStatusName() {
        return status.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums travel as name strings, with null written when a value is missing. Any change to
        // this order must be mirrored in the parcel constructor.
        dest.writeString(category == null ? null : category.name());
        dest.writeLong(timestamp);
        dest.writeString(status != null ? status.name() : null);
        dest.writeInt(priority);
        dest.writeString(message);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
    }
}
