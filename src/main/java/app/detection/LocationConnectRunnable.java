package app.detection;

public class LocationConnectRunnable implements Runnable {
    public final LocationClient owner;

    public LocationConnectRunnable(LocationClient locationClient) {
        this.owner = locationClient;
    }

    @Override
    public void run() {
        c.d.a.a.b.a.e_2 googleLocationClient = this.owner.client;
        // Does nothing unless a client exists and reports that it is connected.
        if (googleLocationClient != null && googleLocationClient.d()) {
            c.d.a.a.b.b.x.a(
                    "LocationManager",
                    "run",
                    3,
                    "%s : connected for location updates",
                    new Object[]{LocationConnectRunnable.class.getName()});
            this.owner.onUpdatesStarted();
            LocationClient locationClient = this.owner;
            locationClient.connected = true;
            // A stop requested while connecting is held in pendingStop and carried out only once
            // connected.
            if (locationClient.pendingStop) {
                locationClient.pendingStop = false;
                locationClient.stop();
            }
        }
    }
}
