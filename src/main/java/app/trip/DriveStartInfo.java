/*
 * Holds the metadata of a started drive and carries it between components as a Parcelable.
 * writeToParcel writes six fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. The insurance period travels as its enum name, or as a null string when there
 * is none. equals, hashCode and toString all cover the same six fields and handle null in each
 * object field.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.DriveStartInfoCreator;

/**
 *  Metadata describing the drive.
 */
public class DriveStartInfo implements Parcelable {

    /**  Identifier for the drive that is started. */
    public String driveId;

    /**  Drive start time in Milliseconds. */
    public long startTimeMillis;

    /**  Location of the drive start. */
    public GeoLocation startLocation;

    /**  Tracking identifier of the drive. */
    public String trackingId;

    /**  Identifier to the drive session. */
    public String sessionId;

    /**  The insurance period for this drive, may be {@code null}. */
    public ScorePeriod insurancePeriod;

    public DriveStartInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * without the other shifts every later value into the wrong field. The creator argument is not
     * used.
     */
    public DriveStartInfo(Parcel in, DriveStartInfoCreator creator) {
        driveId = in.readString();
        startTimeMillis = in.readLong();
        // GeoLocation's class loader lets the nested parcelable be rebuilt, and a null location
        // written by writeToParcel comes back as null.
        startLocation = in.readParcelable(GeoLocation.class.getClassLoader());
        trackingId = in.readString();
        sessionId = in.readString();
        // A null string means no insurance period. Otherwise valueOf turns the stored name back
        // into the constant and throws IllegalArgumentException for a name ScorePeriod does not
        // define.
        String ip = in.readString();
        if (ip != null) {
            insurancePeriod = ScorePeriod.valueOf(ip);
        }
    }

    public static final Creator<DriveStartInfo> CREATOR = new DriveStartInfoCreator();

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a DriveStartInfo.
        if (o == null || DriveStartInfo.class != o.getClass()) return false;

        DriveStartInfo that = (DriveStartInfo) o;

        if (startTimeMillis != that.startTimeMillis) return false;
        if (driveId != null ? !driveId.equals(that.driveId) : that.driveId != null) return false;
        if (startLocation != null ?
                !startLocation.equals(that.startLocation) :
                that.startLocation != null) {
            return false;
        }
        if (trackingId != null ?
                !trackingId.equals(that.trackingId) :
                that.trackingId != null) {
            return false;
        }
        if (insurancePeriod != null ?
                !insurancePeriod.equals(that.insurancePeriod) :
                that.insurancePeriod != null) {
            return false;
        }
        return sessionId != null ?
                sessionId.equals(that.sessionId) :
                that.sessionId == null;
    }

    @Override
    public int hashCode() {
        int result = driveId != null ? driveId.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XORing its high and low halves. For example, 2^32
        // + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (startTimeMillis ^ (startTimeMillis >>> 32));
        result = 31 * result + (startLocation != null ? startLocation.hashCode() : 0);
        result = 31 * result + (trackingId != null ? trackingId.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (insurancePeriod != null ? insurancePeriod.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DriveStartInfo{");
        sb.append("driveId='").append(driveId).append('\'');
        sb.append(", startTimeMillis=").append(startTimeMillis);
        sb.append(", startLocation=").append(startLocation);
        sb.append(", trackingId='").append(trackingId).append('\'');
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", insurancePeriod=").append(insurancePeriod);
        sb.append('}');
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(driveId);
        parcel.writeLong(startTimeMillis);
        parcel.writeParcelable(startLocation, i);
        parcel.writeString(trackingId);
        parcel.writeString(sessionId);
        // Writing name() rather than the enum keeps the value a plain string, and a null period
        // becomes a null string that the Parcel constructor maps back to null.
        parcel.writeString(insurancePeriod == null ? null :insurancePeriod.name());
    }
}
