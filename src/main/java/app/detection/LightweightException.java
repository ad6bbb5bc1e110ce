package app.detection;

/**
 * Extends Throwable directly, so catch (Exception) blocks do not catch it.
 */
public class LightweightException extends Throwable {
    public LightweightException(String message) {
        super(message);
    }

    // do not fill in stack trace
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
