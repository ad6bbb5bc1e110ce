/*
 * Rebuilds a ParcelableBase subclass from a parcel whose first string names the concrete class.
 * The class is loaded through this creator's class loader without being initialized at that point,
 * created with its no-argument constructor and then filled by ParcelableBase.hydrate.
 */
package app.detection;

import app.util.SdkUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class TripParcelableCreator implements Parcelable.Creator {

    @Override
    public ParcelableBase createFromParcel(final Parcel in) {
        try {
            String className = in.readString();
            Class<? extends ParcelableBase> instanceClass = Class.forName(className, false,
                    TripParcelableCreator.class.getClassLoader()).asSubclass(ParcelableBase.class);
            ParcelableBase instance = instanceClass.newInstance();
            ParcelableBase.hydrate(instance, in);
            return instance;
        } catch (ClassNotFoundException e) {
            SdkUtils.logMessage("GallevoParcelable", "createFromParcel", Log.DEBUG, e.toString(), new Object[0]);
        } catch (InstantiationException e) {
            SdkUtils.logMessage("GallevoParcelable", "createFromParcel", Log.DEBUG, e.toString(), new Object[0]);
        } catch (IllegalAccessException e) {
            SdkUtils.logMessage("GallevoParcelable", "createFromParcel", Log.DEBUG, e.toString(), new Object[0]);
        }
        return null;
    }

    @Override
    public ParcelableBase[] newArray(final int size) {
        return new ParcelableBase[size];
    }
}
