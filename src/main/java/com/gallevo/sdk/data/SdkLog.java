/*
 * Builds a log record that carries a fixed build string, the device's make, model and API level, a
 * level, and text fields cut to fixed maximum lengths. Records are made through newSdkLog, which
 * fills every field and stamps the time. equals and hashCode add these fields on top of the
 * inherited data point state.
 */
package com.gallevo.sdk.data;

import android.os.Build;

import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DataPoint;

public class SdkLog extends DataPoint {

    public static final String LOG_TAG = "SdkLog";

    public String buildVersion;

    public String deviceType;

    public String deviceVersion;

    public int level;

    public String message;

    public String componentClass;

    public String componentMethod;

    /**
     * The message, componentClass and componentMethod must be non-null, because each one has its
     * length read and is cut without a null check.
     */
    public static SdkLog newSdkLog(int level,
                                   String message,
                                   String componentClass,
                                   String componentMethod) {
        SdkLog sdkLog = new SdkLog();
        sdkLog.buildVersion = "android-6.0.0-sl";
        // Joins the two platform strings with a hyphen, so manufacturer "Maker" and model "M1"
        // give "Maker-M1".
        sdkLog.deviceType = Build.MANUFACTURER + "-" + Build.MODEL;
        sdkLog.deviceVersion = Integer.toString(Build.VERSION.SDK_INT);
        sdkLog.level = level;
        // Cuts to at most 128 characters first and trims afterwards, so the stored text can end up
        // shorter than 128: a 200-character message keeps its first 128, and any spaces at the
        // start or end of that slice are dropped.
        sdkLog.message = message.substring(0, Math.min(message.length(), 128)).trim();
        // Component names are cut to 64 characters but, unlike the message, are not trimmed.
        sdkLog.componentClass = componentClass.substring(0, Math.min(componentClass.length(), 64));
        sdkLog.componentMethod = componentMethod.substring(0, Math.min(componentMethod.length(), 64));
        sdkLog.timestamp = Clock.now();
        return sdkLog;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SdkLog.class != obj.getClass()){
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        SdkLog that = (SdkLog) obj;

        if (this.level != that.level) {
            return false;
        }
        if (!this.buildVersion.equals(that.buildVersion)) {
            return false;
        }
        if (!this.deviceVersion.equals(that.deviceVersion)) {
            return false;
        }
        if (!this.deviceType.equals(that.deviceType)) {
            return false;
        }
        if (!this.componentClass.equals(that.componentClass)) {
            return false;
        }
        if (!this.componentMethod.equals(that.componentMethod)) {
            return false;
        }
        if (!this.message.equals(that.message)) {
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in each field with the multiply-by-31 step,
        // over the same fields that equals compares, so equal records get the same hash.
        int result = super.hashCode();
        result = 31 * result + buildVersion.hashCode();
        result = 31 * result + deviceVersion.hashCode();
        result = 31 * result + deviceType.hashCode();
        result = 31 * result + componentClass.hashCode();
        result = 31 * result + componentMethod.hashCode();
        result = 31 * result + level;
        result = 31 * result + message.hashCode();
        return result;
    }

    /**
     * Returns 598 for every record, whatever the actual string lengths.
     */
    @Override
    public int uploadSizeBytes() {
        return 598;
    }
}
