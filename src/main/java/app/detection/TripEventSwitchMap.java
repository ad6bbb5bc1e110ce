package app.detection;

public final class TripEventSwitchMap
{
    public static final int[] VALUES;

    static
    {
        // Maps each TripEventType ordinal to a case number from 1 to 4; all other types stay 0.
        VALUES = new int[TripEventType.values().length];

        VALUES[TripEventType.TRIP_START.ordinal()] = 1;
        VALUES[TripEventType.TRIP_END.ordinal()] = 2;
        VALUES[TripEventType.TRIP_ANALYZED.ordinal()] = 3;
        VALUES[TripEventType.ACCIDENT.ordinal()] = 4;
    }
}
