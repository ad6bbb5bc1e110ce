package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One network request as the local broadcast "network_event" carries it to
 * NetworkMetricGenerator: its tag, whether it succeeded, whether it went over an unmetered (wifi)
 * network, its payload size and its latency.
 */
public class ParcelableItem implements Parcelable {
    public static final Parcelable.Creator<ParcelableItem> CREATOR = new ParcelDataCreator();

    public String requestType;
    public boolean succeeded;
    public boolean onWifi;
    public long bytes;
    public long latency;

    public ParcelableItem(String requestType, boolean succeeded, boolean onWifi, long bytes, long latency) {
        this.requestType = requestType;
        this.succeeded = succeeded;
        this.onWifi = onWifi;
        this.bytes = bytes;
        this.latency = latency;
    }

    public ParcelableItem(Parcel in) {
        // Read in the order writeToParcel writes.
        this.requestType = in.readString();
        this.succeeded = in.readInt() != 0;
        this.onWifi = in.readInt() != 0;
        this.bytes = in.readLong();
        this.latency = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestType);
        dest.writeInt(succeeded ? 1 : 0);
        dest.writeInt(onWifi ? 1 : 0);
        dest.writeLong(bytes);
        dest.writeLong(latency);
    }
}
