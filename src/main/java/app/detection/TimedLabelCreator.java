/*
 * Parcelable creator for TimedLabel that uses its parcel constructor and makes arrays of the
 * requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

public class TimedLabelCreator implements Parcelable.Creator<TimedLabel> {
    @Override
    public TimedLabel createFromParcel(Parcel source) {
        return new TimedLabel(source, null);
    }

    @Override
    public TimedLabel[] newArray(int size) {
        return new TimedLabel[size];
    }
}
