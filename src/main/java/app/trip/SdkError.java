package app.trip;

/**
 * Enumeration with possible SDK error codes.
 *
 */
public enum SdkError {
    /** Android version is not supported. */
    ANDROID_VERSION_NOT_SUPPORTED,

    /** Play Services are unavailable. */
    GOOGLE_PLAY_SERVICES_UNAVAILABLE,

    /** Device needs a new version of Play Services. */
    GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED,

    /** Sdk Key is not valid. */
    INVALID_SDK_KEY,

    /** Driver id is not valid. */
    INVALID_DRIVER_ID,

    /**  Call to an SDK method before setup. */
    SDK_NOT_SETUP,

    /** Tracking id is not valid. */
    INVALID_TRACKING_ID,

    /**  No manual drive. */
    NO_MANUAL_DRIVE,

    /** Session id is not valid. */
    INVALID_SESSION_ID,

    /** Accident detection not available for the device. */
    ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_DEVICE,

    /** Accident detection not available for the application. */
    ACCIDENT_DETECTION_NOT_AVAILABLE_FOR_APPLICATION,

    /**  Network is not available. */
    NETWORK_NOT_AVAILABLE,

    /** The location accuracy is not available. */
    LOCATION_ACCURACY_NOT_AVAILABLE,

    /** The SDK has thrown an error.*/
    GALLEVO_SDK_ERROR,

    /** The SDK has not been torn down completely*/
    GALLEVO_SDK_NOT_TORN_DOWN,

    /** SDK setup is already in progress*/
    GALLEVO_SDK_SETUP_IN_PROGRESS,

    /** SDK teardown is in progress*/
    GALLEVO_SDK_TEAR_DOWN_IN_PROGRESS,

    /** Mock accident error.*/
    MOCK_ACCIDENT_ERROR,

    /** Notification provider error.*/
    NOTIFICATION_PROVIDER_ERROR,

    /** Debug log upload error.*/
    GALLEVO_DEBUG_UPLOAD_ERROR,

    /** The current operation is not supported.*/
    UNSUPPORTED_OPERATION,

    /** Configuration error. */
    GALLEVO_CONFIGURATION_ERROR,

}
