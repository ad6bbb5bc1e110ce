/*
 * Holds the summary of one trip as an uploadable data point: identifiers, device details, timing,
 * distance and speed figures, turn counts and phone placement. The no-argument constructor sets
 * defaults, while the copy constructor skips them and takes every value from another trip.
 * asMapForUpload starts from the inherited map, adds the derived autoStart flag and drops the
 * state and version entries. equals and hashCode cover the inherited state plus the same set of
 * Trip fields, so equal trips hash alike.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.MountType;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.TripStartReason;
import com.gallevo.sdk.detection.TripType;

import java.util.Map;
import java.util.TimeZone;

public class Trip extends DataPoint {

    public static final String LOG_TAG = "Trip";

    /**
     * The state feeds equals and hashCode but is removed from the upload map. hashCode calls
     * state.hashCode() directly, so state must be set before a trip is hashed.
     */
    public enum TripState {
        ENDED, ANALYZED
    }

    public Period insurancePeriod;

    public String trackingId;

    public String sessionId;

    /**
     * Kept alongside tripTypeV2. It is the only string field that equals and hashCode handle as
     * nullable.
     */
    @Deprecated
    public String tripType;

    public TripType tripTypeV2;

    public long timestampEnd;

    /**
     * Timezone ID string
     */
    public String timezone;

    public String deviceMode;

    public String deviceType;

    public String deviceVersion;

    public String buildNumber;

    public double driveTime;

    public double distance;

    /**
     * average speed of the trip
     */
    public double averageSpeed;

    /**
     * max speed of the trip
     */
    public double maxSpeed;

    public int accelerometerFrequency;

    public double minDriveSpeedMPS;

    public int maxIdleTimeSeconds;

    public String tripEndReason;
    
    public TripStartReason tripStartReason;

    public boolean isValid;

    public TripState state;

    public long nonIdleTimeMillis;

    public String countryCode;

    public int version;

    public int playServicesVersion;

    public int numLeftTurns;
    public int numRightTurns;

    public double pgrDistance;
    public double mountFraction;

    public MountType phonePosition;

    /**
     * Sets values that Java's zero defaults would not give: averageSpeed, maxSpeed, pgrDistance
     * and mountFraction start at -1, isValid at true, version at 2 and phonePosition at Unknown.
     * The timezone ID is read from the default zone at construction, so a later change to that
     * zone does not alter it.
     */
    public Trip() {
        this.timezone = TimeZone.getDefault().getID();
        this.averageSpeed = -1;
        this.maxSpeed = -1;
        this.isValid = true;
        this.version = 2;
        this.pgrDistance = -1;
        this.mountFraction = -1;
        this.phonePosition = MountType.Unknown;
    }

    /**
     * Of the inherited state, only timestamp is copied. The no-argument constructor does not run
     * here, so its defaults never apply. Object references such as strings and enums are shared
     * with other rather than duplicated.
     */
    public Trip(Trip other) {
        this.timestamp = other.timestamp;
        this.insurancePeriod = other.insurancePeriod;
        this.trackingId = other.trackingId;
        this.sessionId = other.sessionId;
        this.tripType = other.tripType;
        this.tripTypeV2 = other.tripTypeV2;
        this.timestampEnd = other.timestampEnd;
        this.timezone = other.timezone;
        this.deviceMode = other.deviceMode;
        this.deviceType = other.deviceType;
        this.deviceVersion = other.deviceVersion;
        this.buildNumber = other.buildNumber;
        this.driveTime = other.driveTime;
        this.distance = other.distance;
        this.averageSpeed = other.averageSpeed;
        this.maxSpeed = other.maxSpeed;
        this.accelerometerFrequency = other.accelerometerFrequency;
        this.minDriveSpeedMPS = other.minDriveSpeedMPS;
        this.maxIdleTimeSeconds = other.maxIdleTimeSeconds;
        this.tripEndReason = other.tripEndReason;
        this.tripStartReason = other.tripStartReason;
        this.isValid = other.isValid;
        this.state = other.state;
        this.nonIdleTimeMillis = other.nonIdleTimeMillis;
        this.countryCode = other.countryCode;
        this.version = other.version;
        this.playServicesVersion = other.playServicesVersion;
        this.numLeftTurns = other.numLeftTurns;
        this.numRightTurns = other.numRightTurns;
        this.pgrDistance = other.pgrDistance;
        this.mountFraction = other.mountFraction;
        this.phonePosition = other.phonePosition;
    }

    @Override
    public Map<String, Object> asMapForUpload() {
        // autoStart is not a field, so it is computed from tripStartReason and added to whatever
        // the superclass map holds.
        Map<String, Object> map = super.asMapForUpload();
        map.put("autoStart", this.isAutoStart());
        // don't upload state, version
        map.remove("state");
        map.remove("version");
        return map;
    }

    /**
     * Any start reason other than Manual counts as automatic, including a null reason, so a trip
     * with no tripStartReason reports true.
     */
    public boolean isAutoStart() {
        return tripStartReason != TripStartReason.Manual;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain Trip.
     * Doubles go through Double.compare, which treats two NaN values as equal and 0.0 and -0.0 as
     * different, matching the bit-pattern hashing below. Most string fields are compared by
     * calling equals on this object's value, so those must be non-null here; tripType is the only
     * one checked for null on both sides.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        Trip that = (Trip) obj;

        if (this.insurancePeriod != that.insurancePeriod) {
            return false;
        }
        if (this.timestampEnd != that.timestampEnd) {
            return false;
        }
        if (Double.compare(that.driveTime, this.driveTime) != 0) {
            return false;
        }
        if (Double.compare(that.distance, this.distance) != 0) {
            return false;
        }
        if (Double.compare(that.averageSpeed, averageSpeed) != 0) {
            return false;
        }
        if (Double.compare(that.maxSpeed, maxSpeed) != 0) {
            return false;
        }
        if (this.accelerometerFrequency != that.accelerometerFrequency) {
            return false;
        }
        if (Double.compare(that.minDriveSpeedMPS, this.minDriveSpeedMPS) != 0) {
            return false;
        }
        if (this.maxIdleTimeSeconds != that.maxIdleTimeSeconds) {
            return false;
        }
        if (this.isValid != that.isValid) {
            return false;
        }
        if (!this.trackingId.equals(that.trackingId)) {
            return false;
        }
        if (!this.sessionId.equals(that.sessionId)) {
            return false;
        }
        if (this.tripType != null ? !this.tripType.equals(that.tripType)
                : that.tripType != null) {
            return false;
        }
        if (this.tripTypeV2 != that.tripTypeV2) {
            return false;
        }

        if (!this.timezone.equals(that.timezone)) {
            return false;
        }
        if (!this.deviceMode.equals(that.deviceMode)) {
            return false;
        }
        if (!this.deviceType.equals(that.deviceType)) {
            return false;
        }
        if (!this.deviceVersion.equals(that.deviceVersion)) {
            return false;
        }
        if (!this.buildNumber.equals(that.buildNumber)) {
            return false;
        }
        if (!this.tripEndReason.equals(that.tripEndReason)) {
            return false;
        }
        if (this.state != that.state) {
            return false;
        }
        if (this.nonIdleTimeMillis != that.nonIdleTimeMillis) {
            return false;
        }
        if (!this.countryCode.equals(that.countryCode)) {
            return false;
        }

        if (this.version != that.version) {
            return false;
        }

        if (this.playServicesVersion != that.playServicesVersion) {
            return false;
        }

        if (this.numLeftTurns != that.numLeftTurns) {
            return false;
        }

        if (this.numRightTurns != that.numRightTurns) {
            return false;
        }

        if (this.tripStartReason != that.tripStartReason) {
            return false;
        }

        if (Double.compare(that.pgrDistance, this.pgrDistance) != 0) {
            return false;
        }

        if (Double.compare(that.mountFraction, this.mountFraction) != 0) {
            return false;
        }

        if (this.phonePosition != that.phonePosition) {
            return false;
        }

        return true;
    }

    /**
     * Starts from the inherited hash and folds in each field with the multiply-by-31 step. Besides
     * the string fields other than tripType, state and phonePosition are also called without a
     * null check.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.trackingId.hashCode();
        result = 31 * result + this.sessionId.hashCode();
        result = 31 * result + (tripType != null ? tripType.hashCode() : 0);
        result = 31 * result + (tripTypeV2 != null ? tripTypeV2.hashCode() : 0);
        // Folds a long into an int by XOR-ing its high and low halves. For timestampEnd =
        // 4294967301 (2^32 + 5), the halves are 1 and 5, which gives 4.
        result = 31 * result + (int) (this.timestampEnd ^ (this.timestampEnd >>> 32));
        result = 31 * result + this.timezone.hashCode();
        result = 31 * result + this.deviceMode.hashCode();
        result = 31 * result + this.deviceType.hashCode();
        result = 31 * result + this.deviceVersion.hashCode();
        result = 31 * result + this.buildNumber.hashCode();

        long temp;
        // Each double is first turned into its raw bit pattern and then folded the same way as the
        // longs, so values that Double.compare calls equal also hash alike.
        temp = Double.doubleToLongBits(this.driveTime);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.averageSpeed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.maxSpeed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + this.accelerometerFrequency;
        temp = Double.doubleToLongBits(this.minDriveSpeedMPS);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + this.maxIdleTimeSeconds;
        result = 31 * result + this.tripEndReason.hashCode();
        result = 31 * result + (tripStartReason != null ? tripStartReason.hashCode() : 0);
        result = 31 * result + (this.isValid ? 1 : 0);
        result = 31 * result + this.state.hashCode();
        result = 31 * result + (this.insurancePeriod != null ? this.insurancePeriod.hashCode() : 0);
        result = 31 * result + (int) (this.nonIdleTimeMillis ^ (this.nonIdleTimeMillis >>> 32));
        result = 31 * result + this.countryCode.hashCode();
        result = 31 * result + this.version;
        result = 31 * result + this.playServicesVersion;

        result = 31 * result + this.numLeftTurns;
        result = 31 * result + this.numRightTurns;

        temp = Double.doubleToLongBits(this.pgrDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.mountFraction);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        result = 31 * result + this.phonePosition.hashCode();

        return result;
    }

    /**
     * A fixed 208, regardless of string lengths.
     */
    @Override
    public int uploadSizeBytes() {
        return 208;
    }
}
