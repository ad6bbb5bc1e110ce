package app.detection;

/**
 * Posted by {@link LocationClient#scheduleRetry} and after a failed connection: a stop requested
 * in the meantime is carried out, otherwise the client connects again.
 */
public class RetryTask implements Runnable {
    public final LocationClient locationClient;

    public RetryTask(LocationClient locationClient) {
        this.locationClient = locationClient;
    }

    @Override
    public void run() {
        if (LocationClient.isPendingStop(locationClient)) {
            LocationClient.setPendingStop(locationClient, false);
            LocationClient.stopUpdates(locationClient);
            return;
        }
        LocationClient.connectOrStart(locationClient);
    }
}
