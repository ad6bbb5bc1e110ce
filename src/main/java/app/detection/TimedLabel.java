/*
 * Parcelable name and timestamp pair. writeToParcel writes the name and then the timestamp, and
 * the Parcel constructor reads them back in that same order, so the two must stay matched. CREATOR
 * is a TimedLabelCreator, which the Parcel constructor receives but does not use.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TimedLabel keeps track of a label and timestamp
 */
public class TimedLabel implements Parcelable {

  public String name;
  public long timestamp;

  public TimedLabel(String name, long timestamp) {
    this.name = name;
    this.timestamp = timestamp;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeLong(timestamp);
  }

  public static final Parcelable.Creator<TimedLabel> CREATOR = new TimedLabelCreator();

  public TimedLabel(Parcel in, TimedLabelCreator creator) {
    this.name = in.readString();
    this.timestamp = in.readLong();
  }
}
