/*
 * Robolectric tests of CentralDataStore, with all store work run on the SDK worker thread through
 * SdkHost.onWorker. One test saves GPS points out of time order and reads them back through a
 * paged DataPointIterator. The other rolls a saved database back to the version-42 schema and
 * checks that reopening it upgrades the file without losing the trip row. setUp gives each test a
 * new store, and tearDown stops the host.
 */
package app.detection;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.MountType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CentralDataStoreTest {
    private SdkHost host;
    private CentralDataStore store;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        store = host.onWorker(() -> CentralDataStore.create(host.context, SdkHost.DRIVER_ID));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void pointsSavedOutOfOrderAreReadBackInTimeOrder() throws Exception {
        // The timestamps are shuffled, so the read-back checks time ordering rather than insertion
        // order.
        long[] saved = {5000, 1000, 4000, 2000, 3000};
        host.onWorker(() -> {
            for (long t : saved) {
                GPS gps = new GPS();
                gps.timestamp = t;
                // Latitude is tied to the timestamp, so a point can be checked against its own
                // time. For example, 3000 gives 37.0 + 0.003 = 37.003.
                gps.latitude = 37.0 + t / 1e6;
                store.savePoint(gps);
            }
            store.flushPending(true);
            return null;
        });

        // read on the worker thread, as the store allows; pages of two points, so the iterator fetches two more pages
        List<Long> read = host.onWorker(() -> {
            List<Long> timestamps = new ArrayList<>();
            DataPointIterator<GPS> points = new DataPointIterator<>(store, GPS.class, 0, 10_000, 2);
            while (points.hasNext()) timestamps.add(points.next().timestamp);
            return timestamps;
        });
        assertEquals(java.util.Arrays.asList(1000L, 2000L, 3000L, 4000L, 5000L), read);
        // Querying 3000 to 3000 returns the one point saved at 3000. Its latitude of 37.003 shows
        // that each value stayed paired with its timestamp.
        assertEquals(37.003, host.onWorker(() -> store.getGpsPoints(3000, 3000, -1)).get(0).latitude, 1e-9);
    }

    @Test
    public void anUpgradeFromVersion42KeepsTheStoredRows() throws Exception {
        Trip trip = new Trip();
        trip.timestamp = 1_000_000L;
        trip.timestampEnd = 2_000_000L;
        trip.distance = 1234.5;
        host.onWorker(() -> {
            store.savePoint(trip);
            store.flushPending(true);
            // what version 42 had: no phonePosition column, no trail or speed-limit watermarks, none of the tables added since
            SQLiteDatabase db = store.getWritableDatabase();
            db.execSQL("ALTER TABLE Trip DROP COLUMN phonePosition");
            for (String column : new String[]{"speedLimitQueryPointWatermark", "speedLimitQueryPointMaxSavedTimestamp",
                    "tripTrailPointWatermark", "tripTrailPointMaxSavedTimestamp"}) {
                db.execSQL("ALTER TABLE ClientSnapshot DROP COLUMN " + column);
            }
            for (String table : new String[]{"TripAdditionalInfo", "DetectorInfo", "SdkCallback", "stop_sign"}) {
                db.execSQL("DROP TABLE " + table);
            }
            // The version is set last, and the store is closed, so the next create opens the file
            // again and upgrades it from 42.
            db.setVersion(42);
            store.close();
            return null;
        });

        // The same driver id is used, so this create reopens the rolled-back database rather than
        // a new one.
        CentralDataStore upgraded = host.onWorker(() -> CentralDataStore.create(host.context, SdkHost.DRIVER_ID));
        List<Trip> trips = host.onWorker(() -> upgraded.getTrips(0, 3_000_000L, -1));
        assertEquals(1, trips.size());
        assertEquals(1234.5, trips.get(0).distance, 0);
        // The old row had no phonePosition value, and after the upgrade it reads back as
        // MountType.Unknown.
        assertEquals(MountType.Unknown, trips.get(0).phonePosition);
        // The upgrade must end at version 46, after all the steps from 42 have run.
        assertEquals(46, upgraded.getReadableDatabase().getVersion());
    }
}
