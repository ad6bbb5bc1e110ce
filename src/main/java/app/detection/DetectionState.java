/*
 * Enumerates ten detection states; no transitions between them are defined here.
 */
package app.detection;

public enum DetectionState {
    START,
    PARTIAL_TRIP,
    MAYBE_IN_DRIVE,
    HIGH_POWER_READY_FOR_DRIVE,
    IN_DRIVE,
    DRIVE_ENDING,
    DRIVE_ENDING_BY_WALKING,
    MANUAL_DRIVE,
    END,
    TEARDOWN
}
