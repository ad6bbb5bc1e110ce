package app.detection;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How long GPS ran and how many points it gave for one usage type (in a trip, after a trip's end,
 * in a false in-detection), sent as the local broadcast "gps_usage_event" that
 * GpsUsageMetricGenerator collects.
 */
public class GpsUsageEvent implements Parcelable {
    public enum UsageType {
        inTrip,
        afterTripEnd,
        falseInDetection
    }

    public static final Parcelable.Creator<GpsUsageEvent> CREATOR = new ParcelCreator();

    public UsageType type;
    public long durationMillis;
    public String reason;
    public int pointCount;

    public GpsUsageEvent(UsageType type, long durationMillis, String reason, int pointCount) {
        this.type = type;
        this.durationMillis = durationMillis;
        this.reason = reason;
        this.pointCount = pointCount;
    }

    public GpsUsageEvent(Parcel in, ParcelCreator creator) {
        // Read in the order writeToParcel writes: type, durationMillis, reason, pointCount.
        this.type = UsageType.valueOf(in.readString());
        this.durationMillis = in.readLong();
        this.reason = in.readString();
        this.pointCount = in.readInt();
    }

    public static void send(Context context, UsageType type, long durationMillis, String reason, int pointCount) {
        Intent intent = new Intent();
        intent.setAction("gps_usage_event");
        intent.putExtra("gps_usage_event", new GpsUsageEvent(type, durationMillis, reason, pointCount));
        LocalBroadcasts.getInstance(context).sendBroadcast(intent);
    }

    public String getTypeName() {
        return type.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeLong(durationMillis);
        dest.writeString(reason);
        dest.writeInt(pointCount);
    }
}
