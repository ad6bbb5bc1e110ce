/*
 * Holds a complete drive record and moves it through an Android Parcel. The record covers ids,
 * start and end times, drive type, user mode, distance and speed figures, phone position, waypoint
 * and event lists, score, per-category star ratings, insurance period and warnings. writeToParcel
 * and the Parcel constructor mirror each other field by field. The nullable enums userMode and
 * insurancePeriod travel as a possibly-null name string. equals and hashCode cover every field,
 * and hashCode folds the RatingSummary's five ratings inline instead of calling its hashCode. A
 * new instance starts with speeds at -1, distance 0, phone position UNKNOWN and empty lists.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.EnumParcelCreator;
import app.detection.ParcelCreatorFactory;

import com.gallevo.sdk.PhonePosition;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.GallevoStarRating;
import com.gallevo.sdk.GallevoUserMode;

import java.util.ArrayList;

public class DriveInfo implements Parcelable {
    public static final Parcelable.Creator<DriveInfo> CREATOR = new ParcelCreatorFactory();

    /**
     * Each constant writes only its name() to the Parcel, so reading it back means mapping that
     * string to a constant.
     */
    public enum WarningType implements Parcelable {
        UnexpectedTripDuration;
        
        public static final Parcelable.Creator<WarningType> CREATOR = new EnumParcelCreator();

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    public long endTimeMillis;
    public DriveScore score = new DriveScore();
    public RatingSummary eventRatings = new RatingSummary();
    /**
     * Defaults to -1.0 rather than 0. A drive with no speed set therefore compares and hashes
     * differently from one with a recorded zero; averageSpeed does the same.
     */
    public double maxSpeed = -1.0d;
    public PhonePosition phonePosition = PhonePosition.UNKNOWN;
    public GallevoUserMode userMode;
    public long startTimeMillis;
    public double distanceMeters = 0.0d;
    public double averageSpeed = -1.0d;
    public String sessionId;
    public String trackingId;
    public GallevoDriveType driveType;
    public String driveId;
    /**
     * The lists are created up front because the Parcel constructor fills these same list objects
     * in place with readTypedList.
     */
    public ArrayList<TimestampedLocation> waypoints = new ArrayList<>();
    public ArrayList<DrivingEvent> events = new ArrayList<>();
    public ArrayList<WarningType> warnings = new ArrayList<WarningType>();
    public ScorePeriod insurancePeriod;

    public int hashCode() {
        int i = 0;
        // Combines all non-rating fields in a 31-multiplier chain. Each double is folded from
        // doubleToLongBits, which matches Double.compare in equals: 0.0 and -0.0 hash differently,
        // while equal NaNs hash the same. The score contributes its raw int value.
        int result = ((((((((((((((this.driveId.hashCode() * 31
                + (int) (this.startTimeMillis ^ (this.startTimeMillis >>> 32))) * 31
                + (int) (this.endTimeMillis ^ (this.endTimeMillis >>> 32))) * 31
                + this.driveType.hashCode()) * 31
                + (this.userMode != null ? this.userMode.hashCode() : 0)) * 31
                + (int) (Double.doubleToLongBits(this.distanceMeters) ^ (Double.doubleToLongBits(this.distanceMeters) >>> 32))) * 31
                + (int) (Double.doubleToLongBits(this.averageSpeed) ^ (Double.doubleToLongBits(this.averageSpeed) >>> 32))) * 31
                + (int) (Double.doubleToLongBits(this.maxSpeed) ^ (Double.doubleToLongBits(this.maxSpeed) >>> 32))) * 31
                + this.phonePosition.hashCode()) * 31
                + this.waypoints.hashCode()) * 31
                + (this.trackingId != null ? this.trackingId.hashCode() : 0)) * 31
                + (this.sessionId != null ? this.sessionId.hashCode() : 0)) * 31
                + (this.insurancePeriod != null ? this.insurancePeriod.hashCode() : 0)) * 31
                + this.events.hashCode()) * 31
                + this.score.value) * 31;
        // Hash of the event ratings, added to the result as a whole
        RatingSummary ratingSummary = this.eventRatings;
        GallevoStarRating aggressiveAccelerationRating = ratingSummary.aggressiveAccelerationRating;
        // The five ratings form their own 31-chain, each adding 0 when null. The fifth rating is
        // added without a final multiply.
        int ratingsHash = (aggressiveAccelerationRating != null ? aggressiveAccelerationRating.hashCode() : 0) * 31;
        GallevoStarRating hardBrakeRating = ratingSummary.hardBrakeRating;
        ratingsHash = (ratingsHash + (hardBrakeRating != null ? hardBrakeRating.hashCode() : 0)) * 31;
        GallevoStarRating speedingRating = ratingSummary.speedingRating;
        ratingsHash = (ratingsHash + (speedingRating != null ? speedingRating.hashCode() : 0)) * 31;
        GallevoStarRating hardTurnRating = ratingSummary.hardTurnRating;
        ratingsHash = (ratingsHash + (hardTurnRating != null ? hardTurnRating.hashCode() : 0)) * 31;
        GallevoStarRating phoneHandlingRating = ratingSummary.phoneHandlingRating;
        if (phoneHandlingRating != null) {
            i = phoneHandlingRating.hashCode();
        }
        // The ratings hash is added to the main result rather than chained into it, then the sum
        // is multiplied once more and the warnings list hash is added. With all ratings null, this
        // is result * 31 + warnings.hashCode().
        return ((ratingsHash + i + result) * 31) + this.warnings.hashCode();
    }

    public DriveInfo() {
    }

    /**
     * Reads in writeToParcel's order. driveType and phonePosition must have been written as
     * non-null names, since valueOf on a null or unknown name throws.
     */
    public DriveInfo(Parcel in) {
        this.driveId = in.readString();
        this.startTimeMillis = in.readLong();
        this.endTimeMillis = in.readLong();
        this.driveType = GallevoDriveType.valueOf(in.readString());
        String userModeName = in.readString();
        // A null string stands for a null userMode, matching how writeToParcel encodes it.
        if (userModeName == null) {
            this.userMode = null;
        } else {
            this.userMode = GallevoUserMode.valueOf(userModeName);
        }
        this.distanceMeters = in.readDouble();
        this.averageSpeed = in.readDouble();
        this.maxSpeed = in.readDouble();
        this.phonePosition = PhonePosition.valueOf(in.readString());
        this.trackingId = in.readString();
        this.sessionId = in.readString();
        // readTypedList fills the existing waypoints and events lists using each element type's
        // CREATOR, so the field initialisers must run first.
        in.readTypedList(this.waypoints, TimestampedLocation.CREATOR);
        in.readTypedList(this.events, DrivingEvent.CREATOR);
        this.score = (DriveScore) in.readParcelable(DriveScore.class.getClassLoader());
        String periodName = in.readString();
        // With no name written, insurancePeriod keeps its default of null.
        if (periodName != null) {
            this.insurancePeriod = ScorePeriod.valueOf(periodName);
        }
        // Replaces the default RatingSummary with the parcelled one, resolved through its own
        // class loader like score above.
        this.eventRatings = (RatingSummary) in.readParcelable(RatingSummary.class.getClassLoader());
        in.readTypedList(this.warnings, WarningType.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DriveInfo driveInfo = (DriveInfo) o;
        // Primitives and doubles are checked before the lists. Double.compare treats 0.0 and -0.0
        // as different and NaN as equal to itself. The enums are compared by reference, and
        // driveId must be non-null on this side.
        if (this.startTimeMillis != driveInfo.startTimeMillis || this.endTimeMillis != driveInfo.endTimeMillis || Double.compare(driveInfo.distanceMeters, this.distanceMeters) != 0 || Double.compare(driveInfo.averageSpeed, this.averageSpeed) != 0 || Double.compare(driveInfo.maxSpeed, this.maxSpeed) != 0 || !this.driveId.equals(driveInfo.driveId) || this.driveType != driveInfo.driveType || this.userMode != driveInfo.userMode || this.phonePosition != driveInfo.phonePosition || !this.waypoints.equals(driveInfo.waypoints)) {
            return false;
        }
        String str = this.trackingId;
        if (str != null ? !str.equals(driveInfo.trackingId) : driveInfo.trackingId != null) {
            return false;
        }
        str = this.sessionId;
        if (str != null ? !str.equals(driveInfo.sessionId) : driveInfo.sessionId != null) {
            return false;
        }
        if (this.insurancePeriod != driveInfo.insurancePeriod) {
            return false;
        }
        // score and eventRatings are compared with their own equals, so both must be non-null on
        // this instance.
        if (!this.events.equals(driveInfo.events) || !this.score.equals(driveInfo.score) || !this.eventRatings.equals(driveInfo.eventRatings)) {
            return false;
        }
        return this.warnings.equals(driveInfo.warnings);
    }

    public String toString() {
        // Prints only the sizes of the waypoint and event lists and the bare score value, so the
        // string stays short for long drives.
        StringBuilder sb = new StringBuilder("DriveInfo{driveId='").append(this.driveId).append('\'');
        sb.append(", startTimeMillis=").append(this.startTimeMillis);
        sb.append(", endTimeMillis=").append(this.endTimeMillis);
        sb.append(", driveType=").append(this.driveType);
        StringBuilder sb2 = sb.append(", userMode=").append(this.userMode);
        sb2.append(", distanceMeters=").append(this.distanceMeters);
        sb2.append(", averageSpeed=").append(this.averageSpeed);
        sb2.append(", maxSpeed=").append(this.maxSpeed);
        StringBuilder sb3 = sb2.append(", waypoints=").append(this.waypoints.size());
        StringBuilder sb4 = sb3.append(", trackingId='").append(this.trackingId).append('\'');
        sb4.append(", sessionId='").append(this.sessionId).append('\'');
        sb3 = sb4.append(", events=").append(this.events.size());
        sb4 = sb3.append(", insurancePeriod=").append(this.insurancePeriod);
        sb = sb4.append(", score=").append(this.score.value).append(", event ratings=").append(this.eventRatings.toString());
        sb3 = sb.append(", warnings=").append(this.warnings.toString());
        sb3.append('}');
        return sb3.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.driveId);
        dest.writeLong(this.startTimeMillis);
        dest.writeLong(this.endTimeMillis);
        dest.writeString(this.driveType.name());
        GallevoUserMode gallevoUserMode = this.userMode;
        // A null userMode is written as a null string, which the Parcel constructor turns back
        // into null.
        dest.writeString(gallevoUserMode == null ? null : gallevoUserMode.name());
        dest.writeDouble(this.distanceMeters);
        dest.writeDouble(this.averageSpeed);
        dest.writeDouble(this.maxSpeed);
        dest.writeString(this.phonePosition.name());
        dest.writeString(this.trackingId);
        dest.writeString(this.sessionId);
        // Written in the same order the constructor reads them: waypoints, then events, then
        // score.
        dest.writeTypedList(this.waypoints);
        dest.writeTypedList(this.events);
        dest.writeParcelable(this.score, flags);
        ScorePeriod scorePeriod = this.insurancePeriod;
        // A null period is written as a null string, and the reader then leaves the field null.
        dest.writeString(scorePeriod != null ? scorePeriod.name() : null);
        dest.writeParcelable(this.eventRatings, flags);
        dest.writeTypedList(this.warnings);
    }
}
