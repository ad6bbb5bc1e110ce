/*
 * Parcelable creator that rebuilds an EstimatedDriveInfo from a parcel through its two-argument
 * constructor and makes typed arrays of the requested size.
 */
package app.detection;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevo.sdk.EstimatedDriveInfo;

public class EstimatedDriveInfoCreator
        implements Parcelable.Creator<EstimatedDriveInfo> {
    @Override
    public EstimatedDriveInfo createFromParcel(Parcel source) {
        return new EstimatedDriveInfo(source, null);
    }

    @Override
    public EstimatedDriveInfo[] newArray(int size) {
        return new EstimatedDriveInfo[size];
    }
}
