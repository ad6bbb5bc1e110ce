package app.detection;

import app.util.SdkUtils;

/**
 * Types of driving events.
 */
public enum DrivingEventType {
    Unknown,

    /**
     * This value means that an Aggressive Acceleration driving event is
     * detected.
     */
    AggressiveAcceleration,

    /**
     * This value means that an Device-In-Mount driving event is
     * detected.
     */
    DeviceInMount,

    /**
     * This value means that an Hard Brake driving event is
     * detected.
     */
    HardBrake,

    /**
     * This value means that an Over-Speeding driving event is
     * detected.
     */
    OverSpeeding,

    /**
     * This value means that an Phone Use driving event is
     * detected.
     */
    PhoneUse,

    /**
     * This value means that an Collision driving event is
     * detected.
     */
    Collision,

    /**
     * This value means that an Near Collision driving event is
     * detected.
     */
    NearCollision,

    /**
     * This value means that an Hard Turn driving event is
     * detected.
     */
    HardTurn,

    /**
     * This value means that an Phone Tap driving event is
     * detected.
     */
    PhoneTap,

    /**
     * This value means that an Stop-Sign Violation  driving event is
     * detected.
     */
    StopSignViolation;

    /**
     * Returns the constant whose value matches, or throws IllegalArgumentException when none does,
     * for example for -1.
     */
    public static DrivingEventType fromValue(int value) {
        DrivingEventType[] values = DrivingEventType.class.getEnumConstants();
        // Fast path: the value usually matches the constant's position.
        if (value < values.length && value >= 0 && values[value].value == value) {
            return values[value];
        }
        // Covers values that do not equal the constant's position.
        for (DrivingEventType enumValue : values) {
            if (enumValue.value == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("No enum " + DrivingEventType.class + " with value " + value);
    }

    public final int value;

    /**
     * Each constant takes the next value of SdkUtils.drivingEventTypeCounter, a counter of its
     * own, in declaration order, so each value is the constant's position (Unknown 0,
     * StopSignViolation 10), the number CEvent carries across JNI. Reordering or inserting
     * constants changes the values.
     */
    DrivingEventType() {
        this.value = SdkUtils.drivingEventTypeCounter++;
    }
}
