package app.detection;

public final class TripEventSwitchMap
{
    public static final int[] VALUES;

    static
    {
        // Maps each EventType ordinal to a case number from 1 to 4; all other types stay 0.
        VALUES = new int[EventType.values().length];

        VALUES[EventType.TRIP_START.ordinal()] = 1;
        VALUES[EventType.TRIP_END.ordinal()] = 2;
        VALUES[EventType.TRIP_ANALYZED.ordinal()] = 3;
        VALUES[EventType.ACCIDENT.ordinal()] = 4;
    }
}
