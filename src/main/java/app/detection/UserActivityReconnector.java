package app.detection;

/**
 * Handles a failed connection to the activity services: it logs the failure, reports it, stops
 * activity updates, then may schedule a retry.
 */
public class UserActivityReconnector implements Runnable {
    public final c.d.a.a.b.a_2 connectionResult;
    public final UserActivityManager manager;

    @Override
    public void run() {
        c.d.a.a.b.b.x.a("UserActivityManager", "run", 3, String.format(UserActivityReconnector.class.getName() + ": " + "Connection to %s failed: %s", new Object[] {"UserActivity services", this.connectionResult.toString()}), new Object[0]);
        ErrorReporter.logError(new RuntimeException(c.d.a.a.b.b.x.b("Activity Detector Connection Failed - ").append(this.connectionResult.toString()).toString()));
        this.manager.stopActivityUpdates();
        // A set deferred flag is cleared and no retry is scheduled. Otherwise FlagGatedTask runs
        // once after 60000 ms (one minute) on the event handler.
        if (this.manager.deferred) {
            this.manager.deferred = false;
        } else {
            c.d.a.a.b.b.x.a(this.manager.context, new FlagGatedTask(this.manager), 60000L, ThreadHandlers.eventHandler);
        }
    }

    public UserActivityReconnector(UserActivityManager manager, c.d.a.a.b.a_2 connectionResult) {
        this.manager = manager;
        this.connectionResult = connectionResult;
    }
}
