/*
 * Callback that delivers one EnabledFlag through onResult.
 */
package app.trip;

public interface ResultCallback {
    void onResult(EnabledFlag enabledFlag);
}
