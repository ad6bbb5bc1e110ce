/*
 * Three signal levels, each carrying an int code; fromValue maps a code back to its constant or
 * throws IllegalArgumentException, e.g. 5 throws.
 */
package app.detection;

public enum SignalLevel {
    NOT_AVAILABLE(0),
    LOW(1),
    HIGH(2);

    public final int value;

    SignalLevel(int value) {
        this.value = value;
    }

    public static SignalLevel fromValue(int i) {
        SignalLevel[] values = (SignalLevel[]) SignalLevel.class.getEnumConstants();
        // Fast path when the code equals the constant's position, true for 0, 1 and 2 here;
        // otherwise a linear scan runs.
        if (i < values.length && i >= 0 && values[i].value == i) {
            return values[i];
        }
        for (SignalLevel signalLevel : values) {
            if (signalLevel.value == i) {
                return signalLevel;
            }
        }
        throw new IllegalArgumentException("No enum " + SignalLevel.class + " with value " + i);
    }
}
