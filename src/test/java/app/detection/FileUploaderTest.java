/*
 * Runs the SDK's bulk upload of all its data and checks that the database, the preferences file
 * and the zipped log files each reach the test server. Each test gets a fresh SdkHost, set up with
 * no data types to upload and an Info log level. The test cancels the scheduled recurring work
 * before it logs a line and starts the upload, then polls for the completion callback.
 */
package app.detection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.util.Log;

import app.trip.NotificationHolder;
import app.trip.OperationResult;
import app.util.SdkUtils;

import com.gallevo.sdk.detection.EventType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The bulk upload of all SDK data (GallevoImpl.uploadAllGallevoData): database, preferences and log files. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    /**
     * Replaced in every setUp; it owns the server and the context the SDK runs against.
     */
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        host.setUp(SdkHost.config(Collections.<EventType>emptyList(), Collections.<String>emptyList(),
                com.gallevo.sdk.detection.LogLevel.Info).build());
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters the SDK's local-broadcast receivers and stops the server, so later tests in
        // the same sandbox start clean.
        host.stop();
    }

    @Test
    public void allSdkFilesReachTheServer() throws Exception {
        // the recurring upload that setup scheduled renames the same log files: let it not run alongside
        androidx.work.WorkManager.getInstance(host.context).cancelAllWork().getResult().get();
        // Gives the log zip at least one line to carry.
        SdkUtils.logMessage("FileUploaderTest", "log", Log.WARN, "a line for the log zip");
        // Filled in by the completion callback, which may run on another thread than the polling
        // loop below.
        AtomicReference<OperationResult> result = new AtomicReference<>();
        GallevoImpl.uploadAllGallevoData(host.context, SdkPreferences.getInstance(host.context).getConfiguration(),
                new NotificationHolder(495, new Notification()), result::set);
        // Polls until the callback has set a result; the host fails the test if none arrives in
        // time.
        host.waitUntil("the upload's result", () -> result.get() != null);

        // The failure message joins the error and the message so a failed upload shows why.
        assertTrue(String.valueOf(result.get().error) + " " + result.get().message, result.get().isSuccess());
        Set<String> files = host.server.files().keySet();
        // Matches the user name that SdkHost.configure passes to SdkConfiguration; the server
        // keeps the uploaded files under it.
        String user = "driver1/";
        assertTrue(files.toString(), files.contains(user + CentralDataStore.getDatabaseName(SdkHost.DRIVER_ID)));
        assertTrue(files.toString(), files.contains(user + "com.gallevo.sdk._prefs.xml"));
        assertTrue(files.toString(), files.contains(user + SdkHost.DRIVER_ID + ".zip"));
        // Fetches the zip by folder and name as well, so the file can be read back and not only
        // listed.
        assertNotNull(host.server.file("driver1", SdkHost.DRIVER_ID + ".zip"));
    }
}
