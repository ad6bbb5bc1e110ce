package app.driver.core.util;

/**
 * Process-wide trip flags. pickupPending is cleared once the driver reports the pickup as made.
 */
public final class TripState {
    public static boolean pickupPending;
}
