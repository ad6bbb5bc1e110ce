/*
 * Stores SDK state in a private SharedPreferences file, mostly as strings, and keeps copies of
 * most values in nullable in-memory fields on one shared instance. Most getters load lazily: when
 * the cached field is null, or -1 for two numeric fields, they read the stored string, parse it
 * and cache it. Setters update the field and write the string with an asynchronous apply.
 * getInstance must run before any other accessor because it is the only place prefs is assigned;
 * on its first run it moves older values out of the default preferences and converts a JSON SDK
 * config to Thrift binary form. setBinaryConfig and getSdkConfig keep the raw config bytes, the
 * parsed SdkConfig and the log level in step, while clear drops cached fields and reset also
 * empties the stored file.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import app.util.SdkUtils;
import app.trip.DriveEventReceiver;
import app.trip.NotificationProvider;
import app.trip.SdkConfiguration;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.LogLevel;
import com.gallevo.sdk.detection.Period;

import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.protocol.JsonProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * Instance methods other than readValue and writeValue are synchronized on this instance, so each
 * cache check and its write happen together; the static getInstance and clear lock the class
 * object instead, so they do not exclude instance methods.
 */
public class SdkPreferences {

  // a singleton object that represents the saved preferences
  public static final SdkPreferences INSTANCE = new SdkPreferences();
  /**
   * Boxed cache fields use null to mean the value has not been read from storage yet; a getter
   * that finds null reads and parses the stored string, and a null result there stays null.
   */
  public Long firstAuthenticationFailureTimestamp;
  /**
   * -1 means unknown here, so getConfigVersion keeps reading storage while the cached value is -1,
   * including when -1 is the stored value.
   */
  public int configVersion = -1;
  public Period insurancePeriod;
  public SdkConfig sdkConfig;
  public Long lastAuthenticationSuccessTimestamp;
  public Long debugTimestamp;
  /**
   * Assigned only by getInstance; readValue and writeValue dereference it, so any accessor used
   * before getInstance throws NullPointerException.
   */
  public SharedPreferences prefs;
  public Class<? extends DriveEventReceiver> appIntentService;
  public Class<? extends NotificationProvider> notificationProviderClass;
  public String sessionId;
  public String lastSavedDriverKey;
  public String trackingId;
  public Long feedbackTimestamp;
  public Boolean sdkSetupInternally;
  public Boolean sdkSetupExternally;
  /**
   * -1 is the not-loaded marker for this primitive field, in place of null.
   */
  public long lastSdkMetricTimestamp = -1;
  /**
   * Derived readiness flags computed once and reset to null by the matching class setter or by
   * clear, which forces a recomputation.
   */
  public Boolean appIntentReady;
  public Boolean notificationReady;
  public Long lastUploadJobTimestamp;
  public Boolean partialTripExists;
  public Boolean powerSaverModeOn;
  public String driverId;
  public Long lastResetConnectionsTimestamp;
  public Boolean locationPermissionGranted;
  public Boolean settingsErrors;
  public Boolean settingsWarnings;
  /**
   * Raw Thrift config bytes; storage holds them as Base64 text under GALLEVO_BINARY_SDK_CONFIG.
   */
  public byte[] binaryConfig;

  public synchronized void setSessionId(String sessionId) {
    this.sessionId = sessionId;
    writeValue(PrefKey.SESSION_ID, this.sessionId);
  }

  /**
   * Fills the cache from storage when it is empty, but the value returned comes from a second
   * storage read rather than the cached field.
   */
  public synchronized String getSessionId() {
    if (sessionId == null) {
      sessionId = readValue(PrefKey.SESSION_ID);
    }
    return readValue(PrefKey.SESSION_ID);
  }

  /**
   * A null argument removes the stored key and drops both the bytes and the parsed config, so
   * getSdkConfig then returns null. Otherwise the bytes are stored as Base64.DEFAULT text, which
   * getBinaryConfig decodes with the same flag, and parsed at once into sdkConfig.
   */
  public synchronized void setBinaryConfig(byte[] config) {
    if (config == null) {
      writeValue(PrefKey.GALLEVO_BINARY_SDK_CONFIG, null);
      sdkConfig = null;
      binaryConfig = null;
    } else {
      final String base64Config = Base64.encodeToString(config, Base64.DEFAULT);
      writeValue(PrefKey.GALLEVO_BINARY_SDK_CONFIG, base64Config);
      sdkConfig = SdkUtils.parseSdkConfig(config);
      binaryConfig = config;
    }

    LogLevel logLevel;
    // Short-circuit evaluation means the debug settings are only read when a parsed config exists;
    // with no config, or no save level in it, the level falls back to Info.
    if (sdkConfig == null || (logLevel = SdkUtils.getDebugSettings(sdkConfig).saveLevel) == null) {
      logLevel = LogLevel.Info;
    }
    SdkUtils.setLogLevel(logLevel);
  }

  /**
   * Decodes the stored Base64 text only on a cache miss and returns null when nothing is stored;
   * the array returned is the cached one itself.
   */
  public synchronized byte[] getBinaryConfig() {
    if (binaryConfig == null) {
      final String base64Config = readValue(PrefKey.GALLEVO_BINARY_SDK_CONFIG);
      if (base64Config == null) {
        return null;
      }
      binaryConfig = Base64.decode(base64Config, Base64.DEFAULT);
    }
    return binaryConfig;
  }


  /**
   * A null configuration, or one whose toJson returns null, removes the stored JSON and sets the
   * version to -1. Otherwise the JSON text is logged, stored and the version set to 3, which
   * getConfiguration requires before it reads the JSON back.
   */
  public synchronized void setConfiguration(SdkConfiguration configuration) {
    final JSONObject messageCandidate = configuration != null ? configuration.toJson() : null;
    final boolean configurationIsInvalid = messageCandidate == null;

    if (configurationIsInvalid) {
      writeValue(PrefKey.GALLEVO_CONFIGURATION, null);
      setConfigVersion(-1);
    } else {
      String jsonConfig = messageCandidate.toString();
      SdkUtils.logMessage("GallevoSharedPreferences",
          "setConfiguration", Log.DEBUG, "Saving config json: %s", new Object[]{jsonConfig});
      writeValue(PrefKey.GALLEVO_CONFIGURATION, jsonConfig);
      setConfigVersion(3);
    }
  }

  /**
   * Parses the stored bytes only when no parsed config is cached. If parsing yields null the cache
   * stays null, so the next call parses again and sets the log level to Info again.
   */
  public synchronized SdkConfig getSdkConfig() {
    if (sdkConfig == null) {
      final byte[] binaryConfig = getBinaryConfig();
      if (binaryConfig == null) {
        return null;
      }
      sdkConfig = SdkUtils.parseSdkConfig(binaryConfig);

      LogLevel logLevel;
      if (sdkConfig == null || (logLevel = SdkUtils.getDebugSettings(sdkConfig).saveLevel) == null) {
        logLevel = LogLevel.Info;
      }
      SdkUtils.setLogLevel(logLevel);
    }
    return sdkConfig;
  }


  /**
   * Returns null unless the version is exactly 3. The JSON is parsed afresh on every call with no
   * caching; malformed JSON is passed to ErrorReporter2 and yields null.
   */
  public synchronized SdkConfiguration getConfiguration() {
    int configVersion = getConfigVersion();
    if (configVersion == -1 || 3 != configVersion) {
      return null;
    }
    String configKey = readValue(PrefKey.GALLEVO_CONFIGURATION);
    if (configKey != null) {
      SdkConfiguration result;
      try {
        result = new SdkConfiguration(new JSONObject(configKey));
      } catch (JSONException jsonParseException) {
        result = null;
        ErrorReporter2.report(jsonParseException);
      }
      return result;
    }
    return null;
  }

  public synchronized int getConfigVersion() {
    if (configVersion == -1) {
      final String configVersionString = readValue(PrefKey.GALLEVO_CONFIG_VERSION);
      if (configVersionString == null) {
        return -1;
      }
      // Integer.parseInt throws NumberFormatException if the stored text is not a decimal integer.
      configVersion = Integer.parseInt(configVersionString);
    }
    return configVersion;
  }

  /**
   * Both the cached field and storage are updated, so a following getConfigVersion returns this
   * value without a read unless it is -1.
   */
  public synchronized void setConfigVersion(int version) {
    configVersion = version;
    writeValue(PrefKey.GALLEVO_CONFIG_VERSION, String.valueOf(this.configVersion));
  }

  /**
   * recognizedActivity must be non-null; the three parts go under separate keys, and
   * getLastActivity rebuilds the object only when all three are present.
   */
  public synchronized void setLastActivity(RecognizedActivity recognizedActivity) {
    writeValue(PrefKey.LAST_ACTIVITY, recognizedActivity.activity);
    writeValue(PrefKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP,
        String.valueOf(recognizedActivity.generatedAtTimestamp));
    writeValue(PrefKey.LAST_ACTIVITY_TIMESTAMP, String.valueOf(recognizedActivity.timestamp));
  }

  /**
   * Nothing is cached: each call reads all three keys, returns null if any is missing, and parses
   * both timestamps with Long.parseLong.
   */
  public synchronized RecognizedActivity getLastActivity() {
    String activity = readValue(PrefKey.LAST_ACTIVITY);
    String timestamp = readValue(PrefKey.LAST_ACTIVITY_TIMESTAMP);
    String generatedAtTimestamp = readValue(PrefKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP);
    if (activity == null || timestamp == null || generatedAtTimestamp == null) {
      return null;
    }
    RecognizedActivity rawActivity = new RecognizedActivity();
    rawActivity.activity = activity;
    rawActivity.generatedAtTimestamp = Long.parseLong(generatedAtTimestamp);
    rawActivity.timestamp = Long.parseLong(timestamp);
    return rawActivity;
  }

  /**
   * applyAuthResponse passes -1 after a successful authentication, which matches the -1 the getter
   * returns when nothing is stored.
   */
  public synchronized void setFirstAuthenticationFailureTimestamp(long timestamp) {
    firstAuthenticationFailureTimestamp = timestamp;
    writeValue(PrefKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP,
        String.valueOf(timestamp));
  }

  /**
   * Returns -1 when no value is stored; a stored value is parsed once and then served from the
   * cache.
   */
  public synchronized long getFirstAuthenticationFailureTimestamp() {
    if (firstAuthenticationFailureTimestamp == null) {
      String firstAuthenticationFailureTime = readValue(PrefKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP);
      if (firstAuthenticationFailureTime != null) {
        firstAuthenticationFailureTimestamp = Long.parseLong(firstAuthenticationFailureTime);
      }
    }
    return firstAuthenticationFailureTimestamp == null ? -1 : firstAuthenticationFailureTimestamp;
  }

  /**
   * The enum name is stored; getInsurancePeriod rebuilds it with Period.valueOf, which throws
   * IllegalArgumentException for a name that is not a Period constant.
   */
  public synchronized void setInsurancePeriod(Period period) {
    insurancePeriod = period;
    writeValue(PrefKey.INSURANCE_PERIOD, period == null ? null : insurancePeriod.name());
  }

  public synchronized Period getInsurancePeriod() {
    if (insurancePeriod == null) {
      final String period = readValue(PrefKey.INSURANCE_PERIOD);
      if (period != null) {
        insurancePeriod = Period.valueOf(period);
      }
    }
    return insurancePeriod;
  }

  /**
   * Loads the class by its stored name through this class's loader. The cast is unchecked, so
   * isAssignableFrom is the real type test: a class that is not a DriveEventReceiver is dropped
   * without logging, and a missing class is logged, and in both cases the field stays null so the
   * next call tries the load again.
   */
  public synchronized Class<? extends DriveEventReceiver> getAppIntentService() {
    if (appIntentService == null) {
      final String appIntentServiceName = readValue(PrefKey.APP_INTENT_SERVICE);
      if (appIntentServiceName != null) {
        try {
          Class<DriveEventReceiver> baseClass = DriveEventReceiver.class;
          Class<DriveEventReceiver> possibleSubclass =
              (Class<DriveEventReceiver>) getClass().getClassLoader()
                  .loadClass(appIntentServiceName);
          if (baseClass.isAssignableFrom(possibleSubclass)) {
            appIntentService = possibleSubclass;
          }
        } catch (ClassNotFoundException e) {
          SdkUtils.logMessage("GallevoSharedPreferences",
              "getAppIntentService", Log.ERROR,
              "Failed to load application's GallevoBroadcastReceiver", new Object[0]);
        }
      }
    }
    return appIntentService;
  }

  /**
   * Storing the class name lets getAppIntentService reload the class after the process restarts.
   */
  public synchronized void setAppIntentService(Class<? extends  DriveEventReceiver> appIntentService) {
    this.appIntentService = appIntentService;
    writeValue(PrefKey.APP_INTENT_SERVICE, appIntentService == null ? null : appIntentService.getName());

    // invalidate the cached value
    appIntentReady = null;
  }

  /**
   * Goes through getConfiguration, so each call parses the stored JSON; returns null when no
   * version-3 configuration exists.
   */
  public synchronized GallevoDriveDetectionMode getDriveDetectionMode() {
    SdkConfiguration sdkConfiguration = getConfiguration();
    return sdkConfiguration == null ? null : sdkConfiguration.driveDetectionMode;
  }

  public synchronized Long getDebugTimestamp() {
    if (debugTimestamp == null) {
      final String debugTimeString = readValue(PrefKey.DEBUG_TIMESTAMP);
      if (debugTimeString == null) {
        return null;
      }
      this.debugTimestamp = Long.parseLong(debugTimeString);
    }
    return debugTimestamp;
  }

  /**
   * A null argument removes the stored key through writeValue, and the cached field follows the
   * argument either way.
   */
  public synchronized void setDebugTimestamp(Long debugTimestamp) {
    if (debugTimestamp == null) {
      writeValue(PrefKey.DEBUG_TIMESTAMP, null);
    } else {
      writeValue(PrefKey.DEBUG_TIMESTAMP, debugTimestamp.toString());
    }
    this.debugTimestamp = debugTimestamp;
  }

  public synchronized void setDriverId(String driverId) {
    this.driverId = driverId;
    writeValue(PrefKey.DRIVER_ID, this.driverId);
  }

  /**
   * While no value is stored, every call reads storage again, because the cache stays null.
   */
  public synchronized String getDriverId() {
    if (driverId == null) {
      driverId = readValue(PrefKey.DRIVER_ID);
    }
    return driverId;
  }

  public synchronized void setSettingsErrors(boolean errors) {
    writeValue(PrefKey.SETTINGS_ERRORS, String.valueOf(errors));
    settingsErrors = errors;
  }

  /**
   * Boolean.valueOf yields true only for the text true in any letter case; a missing key leaves
   * the cache null and the method returns false.
   */
  public synchronized boolean isSettingsErrors() {
    if (settingsErrors == null) {
      String errors = readValue(PrefKey.SETTINGS_ERRORS);
      if (errors != null) {
        settingsErrors = Boolean.valueOf(errors);
      }
    }

    return settingsErrors == null ? false : settingsErrors;
  }

  /**
   * This timestamp has no cache field; the getter reads and parses storage on every call and
   * returns -1 when the key is missing.
   */
  public synchronized void setLastCleanupJobTimestamp(long timestamp) {
    writeValue(PrefKey.LAST_CLEANUP_JOB_TIMESTAMP, String.valueOf(timestamp));
  }

  public synchronized long getLastCleanupJobTimestamp() {
    String lastCleanUpJobTimestamp = readValue(PrefKey.LAST_CLEANUP_JOB_TIMESTAMP);
    if (lastCleanUpJobTimestamp != null) {
      return Long.parseLong(lastCleanUpJobTimestamp);
    }
    return -1;
  }

  /**
   * notificationReady depends on this class, so it is reset to make isNotificationReady recompute.
   */
  public synchronized void setNotificationProviderClass(Class<? extends NotificationProvider> providerClass) {
    this.notificationProviderClass = providerClass;
    writeValue(PrefKey.NOTIFICATION_PROVIDER_CLASS,
        providerClass == null ? null : providerClass.getName());

    // reset cached state
    notificationReady = null;
  }

  /**
   * Same loading rules as getAppIntentService, except that a missing class is ignored without
   * logging; on any failure the result is null and the load is tried again next call.
   */
  public synchronized Class<? extends NotificationProvider> getNotificationProviderClass() {
    if (notificationProviderClass == null) {
      final String notificationProviderClass = readValue(PrefKey.NOTIFICATION_PROVIDER_CLASS);
      if (notificationProviderClass == null) {
        return null;
      }

      try {
        Class<NotificationProvider> baseClass = NotificationProvider.class;
        Class<NotificationProvider> possibleSubclass =
            (Class<NotificationProvider>) getClass().getClassLoader()
                .loadClass(notificationProviderClass);
        if (baseClass.isAssignableFrom(possibleSubclass)) {
          this.notificationProviderClass = possibleSubclass;
        }
      } catch (ClassNotFoundException ignored) {
        // ignore
      }

    }
    return this.notificationProviderClass;
  }

  /**
   * Returns -1 when nothing is stored, while the setter accepts null to remove the key, so null
   * and never set look the same to callers.
   */
  public synchronized Long getLastAuthenticationSuccessTimestamp() {
    if (lastAuthenticationSuccessTimestamp == null) {
      final String lastSuccessfulAuthenticationString =
          readValue(PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP);
      if (lastSuccessfulAuthenticationString != null) {
        lastAuthenticationSuccessTimestamp = Long.parseLong(lastSuccessfulAuthenticationString);
      }
    }
    return lastAuthenticationSuccessTimestamp == null ? -1 : lastAuthenticationSuccessTimestamp;
  }

  public synchronized void setLastAuthenticationSuccessTimestamp(Long timestamp) {
    if (timestamp == null) {
      writeValue(PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP, null);
    } else {
      writeValue(PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP, timestamp.toString());
    }
    lastAuthenticationSuccessTimestamp = timestamp;
  }

  public synchronized void setLastSavedDriverKey(String driverKey) {
    lastSavedDriverKey = driverKey;
    writeValue(PrefKey.LAST_SAVED_DRIVER_KEY, lastSavedDriverKey);
  }

  public synchronized String getLastSavedDriverKey() {
    if (lastSavedDriverKey == null) {
      lastSavedDriverKey = readValue(PrefKey.LAST_SAVED_DRIVER_KEY);
    }
    return lastSavedDriverKey;
  }

  public synchronized void setLocationPermissionGranted(boolean locationPermissionGranted) {
    this.locationPermissionGranted = locationPermissionGranted;
    writeValue(PrefKey.LOCATION_PERMISSION_STATE, String.valueOf(this.locationPermissionGranted));
  }

  /**
   * Boolean.parseBoolean is true only for the text true ignoring case; with no stored value the
   * method returns false.
   */
  public synchronized boolean isLocationPermissionGranted() {
    if (locationPermissionGranted == null) {
      final String locationPermissionGranted = readValue(PrefKey.LOCATION_PERMISSION_STATE);
      if (locationPermissionGranted != null) {
        this.locationPermissionGranted = Boolean.parseBoolean(locationPermissionGranted);
      }
    }
    return locationPermissionGranted == null ? false : locationPermissionGranted;
  }

  /**
   * Ready when SdkFlags.isForegroundEnabled returns false or a provider class loads. The answer is
   * cached, so later changes in that flag are not seen until setNotificationProviderClass or clear
   * resets it.
   */
  public synchronized boolean isNotificationReady(Context context) {

    if (notificationReady == null) {
      notificationReady =
          !SdkFlags.isForegroundEnabled(context) || getNotificationProviderClass() != null;
    }
    return notificationReady;
  }

  /**
   * Worked cases: no stored name gives a null receiver and a null read, so true; a stored name
   * that loads as a DriveEventReceiver gives true; a stored name that fails to load or has the
   * wrong type gives false.
   */
  public synchronized boolean isAppIntentReady() {

    if (appIntentReady == null) {
      // if the Drive Event Receiver is not set, then you are ready to do business,
      // but alternatively if it is set and you can load the class using the App's
      // classloader then the configuration is valid
      final Class<? extends DriveEventReceiver> eventReceiver = getAppIntentService();
      appIntentReady = eventReceiver != null
          || readValue(PrefKey.APP_INTENT_SERVICE) == null;
    }
    return appIntentReady;
  }

  /**
   * Returns null for an absent key; SharedPreferences.getString throws ClassCastException if the
   * key holds a value that is not a String.
   */
  public final String readValue(PrefKey key) {
    return prefs.getString(key.key, null);
  }

  /**
   * apply updates the in-memory preferences at once and writes to disk in the background;
   * putString with a null value removes the key, which is how every setter here clears a value.
   */
  public final void writeValue(PrefKey key, String value) {
    final SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putString(key.key, value);
    prefsEditor.apply();
  }

  public synchronized void setPartialTripExists(boolean nominalExists) {
    this.partialTripExists = nominalExists;
    writeValue(PrefKey.PARTIAL_TRIP_EXISTS, String.valueOf(this.partialTripExists));
  }

  /**
   * Returns false when nothing is stored; the parsed value is cached after the first read.
   */
  public synchronized boolean isPartialTripExists() {
    if (partialTripExists == null) {
      final String partialTripExists = readValue(PrefKey.PARTIAL_TRIP_EXISTS);
      if (partialTripExists != null) {
        this.partialTripExists = Boolean.parseBoolean(partialTripExists);
      }
    }
    return partialTripExists == null ? false : partialTripExists;
  }

  /**
   * Stored key names; changing a key string leaves values already saved under the old name
   * unreadable. Five timestamp keys take their names from JobTags.JobTag.preferenceKey().
   */
  enum PrefKey {
    SESSION_ID("gallevo_latest_session_id"),
    INSURANCE_PERIOD("gallevo_insurance_period"),
    TRACKING_ID("gallevo_latest_tracking_id"),
    GALLEVO_CONFIGURATION("gallevo_configuration"),
    LAST_AUTHENTICATION_SUCCESS_TIMESTAMP("gallevo_last_authentication_success"),
    GALLEVO_CONFIG_VERSION("gallevo_config_version"),
    APP_INTENT_SERVICE("gallevo_app_intent_service"),
    NOTIFICATION_PROVIDER_CLASS("gallevo_notification_provider"),
    GALLEVO_SDK_CONFIG("gallevo_sdk_config"),
    LAST_SAVED_DRIVER_KEY("last_saved_driver_key"),
    DEBUG_TIMESTAMP("debug_timestamp"),
    FEEDBACK_TIMESTAMP("gallevo_latest_feedback_timestamp"),
    LAST_SDK_METRIC_TIMESTAMP("gallevo_last_sdk_metric_timestamp"),
    LAST_UPLOAD_JOB_TIMESTAMP(JobTags.JobTag.UPLOAD.preferenceKey()),
    LAST_CLEANUP_JOB_TIMESTAMP(JobTags.JobTag.CLEANUP.preferenceKey()),
    LAST_LAME_DUCK_WATERMARK_TIMESTAMP(JobTags.JobTag.LAME_DUCK_WATERMARK.preferenceKey()),
    LAST_KILL_SWITCH_POLLER_TIMESTAMP(JobTags.JobTag.KILL_SWITCH_POLLER.preferenceKey()),
    LAST_RESET_CONNECTIONS_TIMESTAMP(JobTags.JobTag.RESET_CONNECTIONS.preferenceKey()),
    MIGRATED("gallevo_migrated"),
    LAST_ACTIVITY("gallevo_last_activity"),
    LAST_ACTIVITY_GENERATED_AT_TIMESTAMP("gallevo_last_activity_generated_at_timestamp"),
    LAST_ACTIVITY_TIMESTAMP("gallevo_last_activity_timestamp"),
    FIRST_AUTHENTICATION_FAILURE_TIMESTAMP("gallevo_first_authentication_failure"),
    PARTIAL_TRIP_EXISTS("partial_trip_exists"),
    DRIVER_ID("gallevo_driver_id"),
    IS_SDK_SETUP_INTERNALLY("gallevo_is_sdk_setup_internally"),
    IS_SDK_SETUP_EXTERNALLY("gallevo_is_sdk_setup_externally"),
    LOCATION_MODE_STATE("location_mode_state"),
    GOOGLE_PLAY_LOCATION_STATE("google_play_location_state"),
    LOCATION_PERMISSION_STATE("location_settings_state"),
    SEND_LOCATION_SETTING_BROADCAST("send_location_setting_broadcast"),
    LAST_POWER_SAVER_MODE_STATUS("last_power_saver_mode_status"),
    PUBLIC_KEY_FOR_ENCRYPTION("public_key_for_encryption"),
    SETTINGS_ERRORS("settings_errors"),
    SETTINGS_WARNINGS("settings_warnings"),
    LAST_ACCIDENT_TIMESTAMP("gallevo_last_accident_timestamp"),
    GALLEVO_BINARY_SDK_CONFIG("gallevo_binary_sdk_config");

    public final String key;

    PrefKey(String key) {
      this.key = key;
    }
  }

  /**
   * Keys that migration only removes from the default preferences; their values are never copied
   * into the private file.
   */
  enum LegacyKey {
    GALLEVO_AUTHENTICATION_RESPONSE("gallevo_authentication_response"),
    APPLICATION_KEY_STRING("gallevo_application_key"),
    USERID("gallevo_latest_userid"),
    BUILD_VERSION("kBuildVersionKey");

    public final String key;

    LegacyKey(String key) {
      this.key = key;
    }
  }

  /**
   * A response that is not from the network, or has any status other than 200, changes nothing. A
   * 200 network response stores the returned binary config, sets version 3, records the Clock time
   * as last success and resets the failure time to -1. A null response clears the config, version
   * and success time but leaves the failure timestamp as it was.
   */
  public synchronized void applyAuthResponse(AuthResponse response) {
    if (response != null) {
      if (!response.isNetworkResponse || (response.statusCode != 200)) {
        return;
      }
      setBinaryConfig(response.sdkConfig);
      setConfigVersion(3);
      setLastAuthenticationSuccessTimestamp(Long.valueOf(Clock.currentTimeMillis()));
      setFirstAuthenticationFailureTimestamp(-1);
    } else {
      setBinaryConfig(null);
      setConfigVersion(-1);
      setLastAuthenticationSuccessTimestamp(null);
    }
  }

  /**
   * Set-up runs only while INSTANCE.prefs is null, so context is used only on that first call;
   * later calls return the same instance without touching context.
   */
  public static synchronized SdkPreferences getInstance(Context context) {
    if (INSTANCE.prefs == null) {
      final SharedPreferences prefs =
          context.getSharedPreferences("com.gallevo.sdk._prefs", Context.MODE_PRIVATE);
      // The migration flag is the one value stored as a boolean rather than through writeValue.
      final boolean migrated = prefs.getBoolean(PrefKey.MIGRATED.key, false);
      if (!migrated) {
        // time to migrate
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor newPrefsEdit = prefs.edit();

        // When the default preferences lack the configuration key there is nothing to move, so the
        // private file is only marked as migrated.
        if (!userPrefs.contains(PrefKey.GALLEVO_CONFIGURATION.key)) {
          newPrefsEdit.putBoolean(PrefKey.MIGRATED.key, true);
          newPrefsEdit.apply();
        } else {
          SharedPreferences.Editor userPrefsEdit = userPrefs.edit();

          // Each key in migratedKeys is copied when it holds a string and then removed from the
          // default preferences. A key holding another type makes getString throw
          // ClassCastException before the remove, so that key is neither copied nor removed.
          for (PrefKey key : SdkPreferences.migratedKeys) {
            try {
              String value = userPrefs.getString(key.key, null);
              if (value != null) {
                newPrefsEdit.putString(key.key, value);
              }
              userPrefsEdit.remove(key.key);
            } catch (ClassCastException ignored) {

            }
          }

          // Legacy keys are dropped from the default preferences without being copied.
          for (LegacyKey key : SdkPreferences.LegacyKey.values()) {
            userPrefsEdit.remove(key.key);
          }

          newPrefsEdit.putBoolean(PrefKey.MIGRATED.key, true);
          newPrefsEdit.apply();

          userPrefsEdit.apply();
        }
      }

      // prefs must be assigned before the conversion below, because setBinaryConfig writes through
      // writeValue.
      INSTANCE.prefs = prefs;
      final SharedPreferences currentPrefs = INSTANCE.prefs;

      // migrate the JSON sdk config to the binary form
      final String jsonSdkConfig = currentPrefs.getString(PrefKey.GALLEVO_SDK_CONFIG.key, null);
      final String binarySdkConfig =
          currentPrefs.getString(PrefKey.GALLEVO_BINARY_SDK_CONFIG.key, null);
      // Conversion runs only when the binary form is absent and the old JSON form exists. After a
      // successful conversion the JSON key is removed, so on later starts this branch is skipped.
      if (binarySdkConfig == null && jsonSdkConfig != null) {
        SdkConfig sdkConfig = null;

        try {
          // The JSON text is put into an in-memory buffer transport and decoded through Thrifty's
          // JSON protocol with the generated ADAPTER.
          BufferTransport transport = new BufferTransport();
          byte[] jsonBytes = jsonSdkConfig.getBytes(StandardCharsets.UTF_8);
          transport.write(jsonBytes, 0, jsonBytes.length);
          JsonProtocol protocol = new JsonProtocol(transport);

          sdkConfig = SdkConfig.ADAPTER.read(protocol);

        } catch (IOException e) {
          SdkUtils.logDebug(
              "Unable to write SDKConfig JSON bytes to transport: " + e.getMessage(), new Object[]{});
          ErrorReporter2.report(e);
        }

        // When decoding fails the JSON key is kept, so the conversion is tried again the next time
        // getInstance performs set-up.
        if (sdkConfig == null) {
          SdkUtils.logMessage("GallevoSharedPreferences", "migrateSdkConfig",
              Log.DEBUG,
              "Cannot build sdk config from string: " + jsonSdkConfig, new Object[0]);
        } else {
          byte[] configBytes = null;

          try {
            // Re-encodes the parsed config with Thrifty's binary protocol, then copies the bytes
            // into a new array of the same length before storing them.
            BufferTransport transport = new BufferTransport();
            BinaryProtocol protocol = new BinaryProtocol(transport);
            SdkConfig.ADAPTER.write(protocol, sdkConfig);
            byte[] buffer = transport.b.readByteArray();
            configBytes = new byte[buffer.length];
            System.arraycopy(buffer, 0, configBytes, 0, buffer.length);
          } catch (IOException e) {
            SdkUtils.logDebug(
                "Unable to write SDKConfig to protocol: " + e.getMessage(), new Object[]{});
            ErrorReporter2.report(e);
          }
          // Besides storing the Base64 text, this parses the bytes again into sdkConfig and sets
          // the log level.
          INSTANCE.setBinaryConfig(configBytes);
          INSTANCE.prefs.edit().remove(PrefKey.GALLEVO_SDK_CONFIG.key).apply();
        }
      }
    }
    return INSTANCE;
  }

  static {
    // Only these keys are copied from the default preferences during migration; any other key
    // starts empty in the private file.
    migratedKeys = EnumSet.of(PrefKey.SESSION_ID, PrefKey.TRACKING_ID,
        PrefKey.GALLEVO_CONFIGURATION,
        PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP, PrefKey.GALLEVO_CONFIG_VERSION,
        PrefKey.APP_INTENT_SERVICE, PrefKey.GALLEVO_SDK_CONFIG,
        PrefKey.LAST_SAVED_DRIVER_KEY,
        PrefKey.DEBUG_TIMESTAMP, PrefKey.FEEDBACK_TIMESTAMP);
  }

  public static final EnumSet<PrefKey> migratedKeys;

  /**
   * Resets cached fields only; stored values and the prefs handle stay, so most getters reload
   * from storage on their next call.
   */
  public static synchronized void clear() {
    INSTANCE.configVersion = -1;
    INSTANCE.lastSdkMetricTimestamp = -1;
    INSTANCE.driverId = null;
    INSTANCE.sdkConfig = null;
    INSTANCE.lastAuthenticationSuccessTimestamp = null;
    INSTANCE.firstAuthenticationFailureTimestamp = -1L;
    INSTANCE.debugTimestamp = null;
    INSTANCE.appIntentService = null;
    INSTANCE.sessionId = null;
    INSTANCE.lastSavedDriverKey = null;
    INSTANCE.trackingId = null;
    INSTANCE.feedbackTimestamp = null;
    INSTANCE.notificationProviderClass = null;

    INSTANCE.sdkSetupInternally = null;
    INSTANCE.sdkSetupExternally = null;
    INSTANCE.appIntentReady = null;
    INSTANCE.notificationReady = null;
    INSTANCE.lastUploadJobTimestamp = null;
    INSTANCE.partialTripExists = null;
    INSTANCE.powerSaverModeOn = null;
    INSTANCE.lastResetConnectionsTimestamp = null;
    INSTANCE.locationPermissionGranted = null;
    INSTANCE.settingsErrors = null;
    INSTANCE.settingsWarnings = null;
    INSTANCE.binaryConfig = null;
  }


  /**
   * Caches are cleared first so that cached fields reload from the emptied file. commit writes
   * synchronously, unlike apply elsewhere, so the file is empty on disk when this returns; the
   * lint suppression covers that call.
   */
  @SuppressLint("ApplySharedPref")
  public synchronized void reset() {
    clear();

    final SharedPreferences.Editor prefs = this.prefs.edit();
    prefs.clear();
    prefs.commit();
  }

  /**
   * The tracking id is cached in trackingId and stored under TRACKING_ID, one of the keys
   * migration copies.
   */
  public synchronized void setTrackingId(String trackingId) {
    this.trackingId = trackingId;
    writeValue(PrefKey.TRACKING_ID, this.trackingId);
  }

  public synchronized String getTrackingId() {
    if (trackingId == null) {
      trackingId = readValue(PrefKey.TRACKING_ID);
    }
    return trackingId;
  }

  /**
   * Storing -1 is allowed; the getter then reads storage on each call and gets -1 back from the
   * stored text.
   */
  public synchronized void setLastSdkMetricTimestamp(long timestamp) {
    this.lastSdkMetricTimestamp = timestamp;
    writeValue(PrefKey.LAST_SDK_METRIC_TIMESTAMP, String.valueOf(lastSdkMetricTimestamp));
  }

  /**
   * Returns -1 when nothing is stored.
   */
  public synchronized long getLastSdkMetricTimestamp() {
    if (lastSdkMetricTimestamp == -1) {
      String lastSdkMetricTimestamp = readValue(PrefKey.LAST_SDK_METRIC_TIMESTAMP);
      if (lastSdkMetricTimestamp != null) {
        this.lastSdkMetricTimestamp = Long.parseLong(lastSdkMetricTimestamp);
      }
    }
    return this.lastSdkMetricTimestamp;
  }

  /**
   * A null argument removes the stored key; the cached field follows the argument either way.
   */
  public synchronized void setFeedbackTimestamp(Long timestamp) {
    if (timestamp == null) {
      writeValue(PrefKey.FEEDBACK_TIMESTAMP, null);
    } else {
      writeValue(PrefKey.FEEDBACK_TIMESTAMP, timestamp.toString());
    }
    this.feedbackTimestamp = timestamp;
  }

  /**
   * Returns null when nothing is stored, and a parsed value is cached after the first read.
   */
  public synchronized Long getFeedbackTimestamp() {
    if (this.feedbackTimestamp == null) {
      final String feedbackTimeString = readValue(PrefKey.FEEDBACK_TIMESTAMP);
      if (feedbackTimeString == null) {
        return null;
      }
      this.feedbackTimestamp = Long.parseLong(feedbackTimeString);
    }
    return this.feedbackTimestamp;
  }

  public synchronized void setSdkSetupExternally(boolean sdkSetupExternally) {
    this.sdkSetupExternally = sdkSetupExternally;
    writeValue(PrefKey.IS_SDK_SETUP_EXTERNALLY, String.valueOf(this.sdkSetupExternally));
  }

  /**
   * Boolean.TRUE.equals makes an unknown value count as false without unboxing a null.
   */
  public synchronized boolean isSdkSetupExternally() {
    if (sdkSetupExternally == null) {
      final String sdkSetupExternally = readValue(PrefKey.IS_SDK_SETUP_EXTERNALLY);
      if (sdkSetupExternally != null) {
        this.sdkSetupExternally = Boolean.parseBoolean(sdkSetupExternally);
      }
    }
    return Boolean.TRUE.equals(sdkSetupExternally);
  }

  public synchronized void setSdkSetupInternally(boolean sdkSetupInternally) {
    this.sdkSetupInternally = sdkSetupInternally;
    writeValue(PrefKey.IS_SDK_SETUP_INTERNALLY, String.valueOf(this.sdkSetupInternally));
  }

  /**
   * Same as isSdkSetupExternally: a missing key reads as false, and the parsed value is cached
   * once it is found.
   */
  public synchronized boolean isSdkSetupInternally() {
    if (sdkSetupInternally == null) {
      final String sdkSetupInternally = readValue(PrefKey.IS_SDK_SETUP_INTERNALLY);
      if (sdkSetupInternally != null) {
        this.sdkSetupInternally = Boolean.parseBoolean(sdkSetupInternally);
      }
    }
    return Boolean.TRUE.equals(sdkSetupInternally);
  }

  public synchronized void setLastUploadJobTimestamp(long timestamp) {
    this.lastUploadJobTimestamp = timestamp;
    writeValue(PrefKey.LAST_UPLOAD_JOB_TIMESTAMP, String.valueOf(this.lastUploadJobTimestamp));
  }

  /**
   * Returns -1 when nothing is stored.
   */
  public synchronized long getLastUploadJobTimestamp() {
    if (lastUploadJobTimestamp == null) {
      final String lastUploadJobTimestamp = readValue(PrefKey.LAST_UPLOAD_JOB_TIMESTAMP);
      if (lastUploadJobTimestamp != null) {
        this.lastUploadJobTimestamp = Long.parseLong(lastUploadJobTimestamp);
      }
    }
    return this.lastUploadJobTimestamp == null ? -1 : this.lastUploadJobTimestamp;
  }

  public synchronized void setSettingsWarnings(boolean warnings) {
    writeValue(PrefKey.SETTINGS_WARNINGS, String.valueOf(warnings));
    settingsWarnings = warnings;
  }

  /**
   * Boolean.valueOf is true only for the text true in any case; a missing key returns false.
   */
  public synchronized boolean isSettingsWarnings() {
    if (settingsWarnings == null) {
      String warnings = readValue(PrefKey.SETTINGS_WARNINGS);
      if (warnings != null) {
        settingsWarnings = Boolean.valueOf(warnings);
      }
    }

    return settingsWarnings == null ? false : settingsWarnings;
  }

  /**
   * No cache field; the getter reads storage on every call and returns -1 when the key is missing.
   */
  public synchronized void setLastKillSwitchPollerTimestamp(long timestamp) {
    writeValue(PrefKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP, String.valueOf(timestamp));
  }

  public synchronized long getLastKillSwitchPollerTimestamp() {
    String lastKillSwitchPollerTimestamp = readValue(PrefKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP);
    if (lastKillSwitchPollerTimestamp != null) {
      return Long.parseLong(lastKillSwitchPollerTimestamp);
    }
    return -1;
  }

  /**
   * Write-only here: no accessor in this class reads LAST_ACCIDENT_TIMESTAMP back.
   */
  public synchronized void setLastAccidentTime(long timestamp) {
    writeValue(PrefKey.LAST_ACCIDENT_TIMESTAMP, String.valueOf(timestamp));
  }

  /**
   * Passes this instance to SdkUtils, which decides completeness from the values held here.
   */
  public synchronized boolean isSetupComplete() {
    return SdkUtils.isSetupComplete(this);
  }

  public synchronized void setLastResetConnectionsTimestamp(long timestamp) {
    this.lastResetConnectionsTimestamp = timestamp;
    writeValue(PrefKey.LAST_RESET_CONNECTIONS_TIMESTAMP, String.valueOf(this.lastResetConnectionsTimestamp));
  }

  /**
   * Returns -1 when nothing is stored; a parsed value is cached after the first read.
   */
  public synchronized long getLastResetConnectionsTimestamp() {
    if (this.lastResetConnectionsTimestamp == null) {
      final String lastResetConnectionsTimestamp = readValue(PrefKey.LAST_RESET_CONNECTIONS_TIMESTAMP);
      if (lastResetConnectionsTimestamp != null) {
        this.lastResetConnectionsTimestamp = Long.parseLong(lastResetConnectionsTimestamp);
      }
    }
    return this.lastResetConnectionsTimestamp == null ? -1 : this.lastResetConnectionsTimestamp;
  }

  public synchronized void setLastLameDuckWatermarkTimestamp(long timestamp) {
    writeValue(PrefKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP, String.valueOf(timestamp));
  }

  /**
   * Reads storage on every call and returns -1 when the key is missing.
   */
  public synchronized long getLastLameDuckWatermarkTimestamp() {
    String lastLameDuckWatermarkTimestamp = readValue(PrefKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP);
    if (lastLameDuckWatermarkTimestamp != null) {
      return Long.parseLong(lastLameDuckWatermarkTimestamp);
    }
    return -1;
  }

  public synchronized void setLastPowerSaverModeStatus(boolean status) {
    this.powerSaverModeOn = status;
    writeValue(PrefKey.LAST_POWER_SAVER_MODE_STATUS, String.valueOf(this.powerSaverModeOn));
  }

  /**
   * Returns false when nothing is stored.
   */
  public synchronized boolean isPowerSaverModeOn() {
    if (powerSaverModeOn == null) {
      final String powerSaverModeOn = readValue(PrefKey.LAST_POWER_SAVER_MODE_STATUS);
      if (powerSaverModeOn != null) {
        this.powerSaverModeOn = Boolean.parseBoolean(powerSaverModeOn);
      }
    }

    return powerSaverModeOn == null ? false : powerSaverModeOn;
  }

  /**
   * Stored as given without caching; getPublicKey reads storage on every call.
   */
  public synchronized void setPublicKey(String publicKey) {
    writeValue(PrefKey.PUBLIC_KEY_FOR_ENCRYPTION, publicKey);
  }

  public synchronized String getPublicKey() {
    return readValue(PrefKey.PUBLIC_KEY_FOR_ENCRYPTION);
  }

  /**
   * Decodes a key from the parsed SdkConfig through SdkUtils and returns its applicationId, or
   * null when decoding yields null.
   */
  public synchronized String getConfigDriverId() {
    final SdkKey sdkKey = SdkUtils.decodeSdkConfigKey(getSdkConfig());
    if (sdkKey != null) {
      return sdkKey.applicationId;
    } else {
      return null;
    }
  }

  /**
   * INSURANCE maps to AUTO_ON when the insurance period is Period1 and to AUTO_OFF for any other
   * period, including none stored. Every other mode, and null, is returned unchanged.
   */
  public synchronized GallevoDriveDetectionMode getEffectiveDetectionMode() {
    GallevoDriveDetectionMode mode = getDriveDetectionMode();
    if (mode == GallevoDriveDetectionMode.INSURANCE) {
      mode = getInsurancePeriod() == Period.Period1 ? GallevoDriveDetectionMode.AUTO_ON :
          GallevoDriveDetectionMode.AUTO_OFF;
    }
    return mode;
  }

}
