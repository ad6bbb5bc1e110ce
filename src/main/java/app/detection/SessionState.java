/*
 * Per-session flags plus a TripValidDetector and Timer; start replaces both, seeds them with the
 * start time, and sets started and enabled.
 */
package app.detection;

public class SessionState {
    public boolean ended;
    public boolean enabled = true;
    public TripValidDetector stats;
    public Timer timer;
    public boolean started;

    public void start(long startTime) {
        this.stats = new TripValidDetector();
        this.stats.reset();
        this.stats.startTime = startTime;
        this.timer = new Timer(startTime);
        this.started = true;
        this.enabled = true;
    }
}
