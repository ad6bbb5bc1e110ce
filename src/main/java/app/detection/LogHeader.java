/*
 * Describes the device, app and SDK identity that heads a log file, and writes it out as a single
 * JSON line. One constructor gathers values from the Android build, secure settings, the package
 * manager and SDK preferences. A second parses a header back from JSON, turning empty optional
 * values into null. A third copies an existing header while replacing applicationId and userId.
 * writeTo and the JSON constructor share the HeaderKey labels, and equals compares all nine
 * fields.
 */
package app.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.Writer;

import app.util.SdkUtils;

/**
 * Header associated with a log file
 */
public class LogHeader {

    /**
     * Always a fixed string from the first constructor, not read from the device.
     */
    public final String buildVersion;
    public final String deviceVersion;
    public final String deviceType;
    public final String installationId;
    public final String packageName;
    public final String applicationId;
    public final String userId;
    public final String appVersion;
    public final String driverId;

    /**
     * Each label is the exact JSON key, so renaming a label stops headers written under the old
     * key from being read.
     */
    enum HeaderKey {
        BUILD_VERSION("build_version"),
        DEVICE_VERSION("device_version"),
        DEVICE_TYPE("device_type"),
        INSTALLATION_ID("installation_id"),
        PACKAGE_NAME("package_name"),
        APPLICATION_ID("application_id"),
        UPLOADED_BY("uploaded_by"),
        DRIVER_ID("driver_id"),
        LEVEL("level"),
        FILE_START_TIMESTAMP("timestamp"),
        FILE_END_TIMESTAMP("timestamp_end"),
        APP_VERSION("app_version"),
        LOG_VERSION("log_version"),
        USER_ID("user_id");

        public final String label;

        HeaderKey(String label) {
            this.label = label;
        }
    }

    public LogHeader(Context context) {
        this.buildVersion = "android-6.0.0-sl";
        this.deviceVersion = Integer.toString(Build.VERSION.SDK_INT);
        // Manufacturer and model joined by a hyphen.
        this.deviceType = Build.MANUFACTURER + "-" + Build.MODEL;
        // The device's ANDROID_ID from secure settings serves as the installation id.
        this.installationId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        this.packageName = context.getPackageName();
        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        String configUserId;
        // applicationId and userId are filled only when the SDK was set up internally; otherwise
        // both are null. Null values are then left out by writeTo, because org.json's put removes
        // a key whose value is null.
        if (sdkPreferences.isSdkSetupInternally()) {
            this.applicationId = sdkPreferences.getConfigDriverId();
            configUserId = sdkPreferences.getConfiguration().driverId;
        } else {
            configUserId = null;
            this.applicationId = null;
        }
        this.userId = configUserId;

        // Stays empty when the package lookup throws NameNotFoundException, which is caught, so
        // the header is still created.
        String appVersion = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    this.packageName, 0);
            // For example, versionName 1.2 with versionCode 34 gives 1.2_34.
            appVersion = pinfo.versionName + "_" + pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {

        }
        this.appVersion = appVersion;

        this.driverId = sdkPreferences.getDriverId();
    }

    public LogHeader(org.json.JSONObject jsonMessage) throws org.json.JSONException {
        // getString throws JSONException when any of the first five keys is missing, which makes
        // the whole parse fail. appVersion falls back to an empty string, while the other three
        // optional values fall back to null.
        this.buildVersion = jsonMessage.getString(HeaderKey.BUILD_VERSION.label);
        this.deviceVersion = jsonMessage.getString(HeaderKey.DEVICE_VERSION.label);
        this.deviceType = jsonMessage.getString(HeaderKey.DEVICE_TYPE.label);
        this.installationId = jsonMessage.getString(HeaderKey.INSTALLATION_ID.label);
        this.packageName = jsonMessage.getString(HeaderKey.PACKAGE_NAME.label);
        this.appVersion = jsonMessage.optString(HeaderKey.APP_VERSION.label);
        this.applicationId = nullIfEmpty(jsonMessage.optString(HeaderKey.APPLICATION_ID.label));
        this.userId = nullIfEmpty(jsonMessage.optString(HeaderKey.USER_ID.label));
        this.driverId = nullIfEmpty(jsonMessage.optString(HeaderKey.DRIVER_ID.label));
    }

    /**
     * optString returns an empty string for a missing key, so a missing key and an explicitly
     * empty value both end up as null.
     */
    public final String nullIfEmpty(String value) {
        return value.isEmpty() ? null : value;
    }

    /**
     * Keeps every device and app field from the given header and takes only applicationId and
     * userId from the arguments.
     */
    public LogHeader(LogHeader successiveHeader,
                     final String applicationId,
                     final String userId) {
        this.buildVersion = successiveHeader.buildVersion;
        this.deviceVersion = successiveHeader.deviceVersion;
        this.deviceType = successiveHeader.deviceType;
        this.installationId = successiveHeader.installationId;
        this.packageName = successiveHeader.packageName;
        this.appVersion = successiveHeader.appVersion;
        this.applicationId = applicationId;
        this.userId = userId;
        this.driverId = successiveHeader.driverId;
    }

    /**
     * Writes this header as a single JSON line, followed by a newline, to the given writer.
     */
    public void writeTo(Writer writer) throws IOException {
        org.json.JSONObject jsonMessage = new org.json.JSONObject();
        try {
            jsonMessage.put(HeaderKey.BUILD_VERSION.label, this.buildVersion);
            jsonMessage.put(HeaderKey.DEVICE_VERSION.label, this.deviceVersion);
            jsonMessage.put(HeaderKey.DEVICE_TYPE.label, this.deviceType);
            jsonMessage.put(HeaderKey.INSTALLATION_ID.label, this.installationId);
            jsonMessage.put(HeaderKey.PACKAGE_NAME.label, this.packageName);
            jsonMessage.put(HeaderKey.APPLICATION_ID.label, this.applicationId);
            jsonMessage.put(HeaderKey.USER_ID.label, this.userId);
            jsonMessage.put(HeaderKey.DRIVER_ID.label, this.driverId);
            jsonMessage.put(HeaderKey.APP_VERSION.label, this.appVersion);
        } catch (org.json.JSONException jsonException) {
            SdkUtils.logMessage("LogHeader", "getJson", Log.DEBUG,
                    "Exception occurred when trying to convert SdkLog to JSON: " +
                            jsonException,
                    new Object[0]);
            ErrorReporter2.report(jsonException);
            // If any put fails, the whole header is dropped and nothing is written, rather than
            // writing a partial line.
            jsonMessage = null;
        }

        if (jsonMessage != null) {
            // Newlines are replaced with spaces so that the header stays on one line, ended by the
            // single newline written next.
            String jsonLine = jsonMessage.toString().replace('\n', ' ');
            writer.write(jsonLine);
            writer.write('\n');
            int numBytes = jsonLine.getBytes().length;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The classes must match exactly, so an instance of a subclass never equals a LogHeader.
        if (null == obj || LogHeader.class != obj.getClass()) return false;
        LogHeader that = (LogHeader) obj;
        // The five device fields are compared without null checks, while the four fields after
        // them use null-aware comparison.
        if (!this.buildVersion.equals(that.buildVersion)) return false;
        if (!this.deviceVersion.equals(that.deviceVersion)) return false;
        if (!this.deviceType.equals(that.deviceType)) return false;
        if (!this.installationId.equals(that.installationId)) return false;
        if (!this.packageName.equals(that.packageName)) return false;
        if (null != this.applicationId ? !this.applicationId.equals(that.applicationId) : null != that.applicationId) return false;
        if (null != this.userId ? !this.userId.equals(that.userId) : null != that.userId) return false;
        if (null != this.appVersion ? !this.appVersion.equals(that.appVersion) : null != that.appVersion) return false;
        return null != this.driverId ? this.driverId.equals(that.driverId) : null == that.driverId;
    }
}
