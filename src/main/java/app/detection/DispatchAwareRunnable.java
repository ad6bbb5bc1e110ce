package app.detection;

/**
 * A Runnable posted to {@link ThreadHandlers#callbackHandler}; {@link DispatchHandler} calls
 * afterDispatch once the message has been handled, whether or not run was called.
 */
public interface DispatchAwareRunnable extends Runnable {
    void afterDispatch();
}
