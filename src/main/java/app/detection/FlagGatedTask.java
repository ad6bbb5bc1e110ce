/*
 * Starts activity updates on the target UserActivityManager only if its started flag is still set
 * when the task runs.
 */
package app.detection;

public class FlagGatedTask implements Runnable {
    public final UserActivityManager target;

    @Override
    public void run() {
        UserActivityManager userActivityManager = this.target;
        if (userActivityManager.started) {
            userActivityManager.startActivityUpdates();
        }
    }

    public FlagGatedTask(UserActivityManager target) {
        this.target = target;
    }
}
