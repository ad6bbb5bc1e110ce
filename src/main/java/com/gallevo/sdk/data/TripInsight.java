/*
 * Holds a set of trip insight figures: five score fields, each paired with an InsightRating, plus
 * one overall score, together with the inherited timestamp. The full constructor fills every field
 * at once, while the empty one leaves the scores at 0.0 and the ratings null. equals and hashCode
 * build on the inherited comparison and hash over the same eleven fields, and toString writes them
 * all on one line for logging.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.InsightRating;

public class TripInsight extends DataPoint {

    public static final String LOG_TAG = "TripInsight";

    public double rapidAccelerationScore;

    public InsightRating rapidAccelerationRating;

    public double hardBrakeScore;

    public InsightRating hardBrakeRating;

    public double hardTurnScore;

    public InsightRating hardTurnRating;

    public double phoneUseScore;

    public InsightRating phoneUseRating;

    public double overSpeedingScore;

    public InsightRating overSpeedingRating;

    public double gallevoScore;

    public TripInsight() {

    }

    /**
     * Arguments follow the field order, each score before its rating, with the timestamp last.
     * Swapping two double arguments still compiles, so positions matter.
     */
    public TripInsight(double rapidAccelerationScore,
                       InsightRating rapidAccelerationRating,
                       double hardBrakeScore,
                       InsightRating hardBrakeRating,
                       double hardTurnScore,
                       InsightRating hardTurnRating,
                       double phoneUseScore,
                       InsightRating phoneUseRating,
                       double overSpeedingScore,
                       InsightRating overSpeedingRating,
                       double gallevoScore,
                       long timestamp) {
        this.rapidAccelerationScore = rapidAccelerationScore;
        this.rapidAccelerationRating = rapidAccelerationRating;
        this.hardBrakeScore = hardBrakeScore;
        this.hardBrakeRating = hardBrakeRating;
        this.hardTurnScore = hardTurnScore;
        this.hardTurnRating = hardTurnRating;
        this.phoneUseScore = phoneUseScore;
        this.phoneUseRating = phoneUseRating;
        this.overSpeedingScore = overSpeedingScore;
        this.overSpeedingRating = overSpeedingRating;
        this.gallevoScore = gallevoScore;
        this.timestamp = timestamp;
    }

    /**
     * Checks the exact runtime class, then the inherited state, then the six scores and five
     * ratings. A mismatch at any step returns false at once.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || TripInsight.class != obj.getClass()) {
            return false;
        }

        if(!super.equals(obj)){
            return false;
        }

        TripInsight that = (TripInsight)obj;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hashing.
        if (Double.compare(that.rapidAccelerationScore, this.rapidAccelerationScore) != 0) {
            return false;
        }
        if (Double.compare(that.phoneUseScore, this.phoneUseScore) != 0) {
            return false;
        }
        if (Double.compare(that.hardBrakeScore, this.hardBrakeScore) != 0) {
            return false;
        }
        if (Double.compare(that.overSpeedingScore, this.overSpeedingScore) != 0) {
            return false;
        }
        if (Double.compare(that.hardTurnScore, this.hardTurnScore) != 0) {
            return false;
        }
        if (Double.compare(that.gallevoScore, this.gallevoScore) != 0) {
            return false;
        }

        // Ratings are compared by reference: two null ratings match, but a null and a non-null
        // rating do not.
        if (this.phoneUseRating != that.phoneUseRating) {
            return false;
        }
        if (this.rapidAccelerationRating != that.rapidAccelerationRating) {
            return false;
        }
        if (this.hardBrakeRating != that.hardBrakeRating) {
            return false;
        }
        if (this.overSpeedingRating != that.overSpeedingRating) {
            return false;
        }
        if (this.hardTurnRating != that.hardTurnRating) {
            return false;
        }

        return true;
    }

    /**
     * Starts from the inherited hash, folds in each score's bit pattern and then each rating, in
     * the same order that equals checks them. A null rating adds 0, so an instance built by the
     * empty constructor still hashes without error.
     */
    @Override
    public int hashCode() {
        long temp;
        int result = super.hashCode();
        // The cast keeps the XOR of the high and low 32 bits. A score of 1.0 has bits
        // 0x3FF0000000000000, so it contributes 0x3FF00000.
        temp = Double.doubleToLongBits(this.rapidAccelerationScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.phoneUseScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.hardBrakeScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.overSpeedingScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.hardTurnScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.gallevoScore);
        result = 31 * result + (int)(temp ^ (temp >>> 32));

        result = 31 * result + (this.phoneUseRating != null ? this.phoneUseRating.hashCode() : 0);
        result = 31 * result + (this.rapidAccelerationRating != null ?
                this.rapidAccelerationRating.hashCode() : 0 );
        result = 31 * result + (this.hardBrakeRating!= null ?
                this.hardBrakeRating.hashCode() : 0);
        result = 31 * result + (this.overSpeedingRating != null ?
                this.overSpeedingRating.hashCode() : 0 );
        result = 31 * result + (this.hardTurnRating != null ?
                this.hardTurnRating.hashCode() : 0 );
        return result;
    }

    /**
     * Produces one line such as "TripInsight: timestamp: 1000, rapidAccelerationScore = 0.5,
     * rapidAccelerationRating = null, ...", ending with the overall score. A null rating prints as
     * "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(LOG_TAG);
        sb.append(": timestamp: ");
        sb.append(this.timestamp);
        sb.append(", rapidAccelerationScore = ");
        sb.append(this.rapidAccelerationScore);
        sb.append(", rapidAccelerationRating = ");
        sb.append(this.rapidAccelerationRating);
        sb.append(", hardBrakeScore = ");
        sb.append(this.hardBrakeScore);
        sb.append(", hardBrakeRating = ");
        sb.append(this.hardBrakeRating);
        sb.append(", hardTurnScore = ");
        sb.append(this.hardTurnScore);
        sb.append(", hardTurnRating = ");
        sb.append(this.hardTurnRating);
        sb.append(", phoneUseScore = ");
        sb.append(this.phoneUseScore);
        sb.append(", phoneUseRating = ");
        sb.append(this.phoneUseRating);
        sb.append(", overSpeedingScore = ");
        sb.append(this.overSpeedingScore);
        sb.append(", overSpeedingRating = ");
        sb.append(this.overSpeedingRating);
        sb.append(", gallevoScore = ");
        sb.append(this.gallevoScore);
        return sb.toString();
    }

    /**
     * Always 76, whatever the field values.
     */
    @Override
    public int uploadSizeBytes() {
        return 76;
    }
}
