package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelData objects from a Parcel for the Parcelable framework.
 */
public class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelData[size];
    }
}
