/*
 * Callback type through which an implementer receives one double amount.
 */
package app.driver2;

public interface DoubleValueCallback {
    void onAmount(double amount);
}
