package app.driver.switches;

import app.trip.IssueType;

/**
 * Switch case indexes, looked up by the ordinal of a {@link IssueType} value.
 */
public final class ErrorSwitchMap {
    /**
     * Indexed by ordinal and sized when the class loads; IssueType values not listed below keep 0.
     */
    public static final int[] ERROR_CASES = new int[IssueType.values().length];
    public static final int[] POWER_SAVER_CASES;

    static {
        ERROR_CASES[IssueType.POWER_SAVER_MODE_ENABLED.ordinal()] = 1;
        ERROR_CASES[IssueType.BACKGROUND_RESTRICTION_ENABLED.ordinal()] = 2;
        ERROR_CASES[IssueType.GOOGLE_PLAY_SETTINGS_ERROR.ordinal()] = 3;
        ERROR_CASES[IssueType.LOCATION_PERMISSION_DENIED.ordinal()] = 4;
        ERROR_CASES[IssueType.LOCATION_SETTINGS_ERROR.ordinal()] = 5;
        ERROR_CASES[IssueType.WIFI_SCANNING_DISABLED.ordinal()] = 6;
        POWER_SAVER_CASES = new int[IssueType.values().length];
        // Only POWER_SAVER_MODE_ENABLED maps to a nonzero case here.
        POWER_SAVER_CASES[IssueType.POWER_SAVER_MODE_ENABLED.ordinal()] = 1;
    }
}
