/*
 * Gives each event kind a fixed integer code, exposed through getValue, and maps codes back to
 * constants with findByValue.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum EventType implements ValueProvider {
    Trip(1),
    Event(2),
    Battery(3),
    Motion(4),
    GPS(5),
    GeoFence(6),
    Driver(7),
    ClientSnapshot(8),
    RecognizedActivity(9),
    ClientApplicationSettings(10),
    AccidentMotion(11),
    RawAccelerometer(12),
    RawGravity(13),
    AccidentRawAccelerometer(14),
    AccidentRawGravity(15),
    SdkLog(16),
    TripSummary(17),
    AccidentSummary(18),
    SpeedBand(19),
    SdkMetric(20),
    TripFeedback(21),
    EventFeedback(22),
    SpeedLimitQueryPoint(23),
    Fare(24),
    TripTrailPoint(25),
    InsurancePeriodEvent(26),
    PhoneScreenTap(27),
    CPUData(31),
    Barometer(32),
    ProcessedDebugData(33),
    ;
    /**
     * Code carried by each constant; codes 1 to 27 and 31 to 33 are taken, so 28, 29 and 30 belong
     * to no constant here.
     */
    public final int value;
    EventType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup by an explicit switch, since codes start at 1 and skip 28 to 30, so neither
     * the ordinal nor the ordinal plus one matches every constant. Any code without a case, such
     * as 0, 28 or a negative number, yields null, so callers must check for it. A new constant
     * needs a matching case here too, or its code will look up as null.
     */
    public static EventType findByValue(int value) {
        switch (value) {
            case 1:
                return Trip;
            case 2:
                return Event;
            case 3:
                return Battery;
            case 4:
                return Motion;
            case 5:
                return GPS;
            case 6:
                return GeoFence;
            case 7:
                return Driver;
            case 8:
                return ClientSnapshot;
            case 9:
                return RecognizedActivity;
            case 10:
                return ClientApplicationSettings;
            case 11:
                return AccidentMotion;
            case 12:
                return RawAccelerometer;
            case 13:
                return RawGravity;
            case 14:
                return AccidentRawAccelerometer;
            case 15:
                return AccidentRawGravity;
            case 16:
                return SdkLog;
            case 17:
                return TripSummary;
            case 18:
                return AccidentSummary;
            case 19:
                return SpeedBand;
            case 20:
                return SdkMetric;
            case 21:
                return TripFeedback;
            case 22:
                return EventFeedback;
            case 23:
                return SpeedLimitQueryPoint;
            case 24:
                return Fare;
            case 25:
                return TripTrailPoint;
            case 26:
                return InsurancePeriodEvent;
            case 27:
                return PhoneScreenTap;
            case 31:
                return CPUData;
            case 32:
                return Barometer;
            case 33:
                return ProcessedDebugData;
            default:
                return null;
        }
    }
}
