/*
 * Parcelable creator that rebuilds EnumPair objects from a Parcel and allocates EnumPair arrays of
 * the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

public class EnumPairParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new EnumPair(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new EnumPair[size];
    }
}
