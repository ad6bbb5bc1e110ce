package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelableItem objects from a Parcel for the Parcelable framework.
 */
public class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelableItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableItem[size];
    }
}
