/*
 * Lists the reasons a drive can stop, from a timeout to teardown.
 */
package app.detection;

public enum DriveStopReason {
    TIMEOUT,
    LOW_CONFIDENCE_POINT,
    NOT_VALID,
    WALKING,
    LOW_DISPLACEMENT,
    NO_SPEED_POINT_GR_MIN_SPEED_THRESHOLD,
    AUTO_DETECTION_OFF,
    AUTO_DRIVE_STARTS,
    MANUAL_DRIVE_STARTS,
    TEARDOWN
}
