/*
 * Robolectric tests of starting and ending the Gallevo SDK through SdkFacade and GallevoImpl
 * against the server that SdkHost provides. await turns each callback-style call into a blocking
 * one by running the main looper until the CompletionListener has stored an OperationResult. The
 * tests check the error a call ends with, the requests the host's server recorded, whether
 * GallevoImpl reports a setup or holds an instance, and which database files are left.
 */
package app.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.detection.GallevoImpl;
import app.detection.SdkHost;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.mivetix.transitdriver.services.MyGallevoBroadcastReceiver;
import com.mivetix.transitdriver.services.MyGallevoNotificationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Calls the API and runs the main looper until its completion listener is called there. */
    private OperationResult await(Consumer<CompletionListener> call) throws Exception {
        // The listener stores its result in the AtomicReference, which the loop polls. A null
        // result means no call yet.
        AtomicReference<OperationResult> result = new AtomicReference<>();
        call.accept(result::set);
        // Each pass idles the main looper, where the listener runs, then sleeps 20 ms. After 30
        // seconds without a result the test fails with an AssertionError.
        for (long end = System.currentTimeMillis() + 30_000; result.get() == null; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no result");
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private OperationResult start(String driverId) throws Exception {
        SdkConfiguration configuration = new SdkConfiguration("YOUR_GALLEVO_SDK_KEY", driverId, GallevoDriveDetectionMode.INSURANCE);
        return await(listener -> SdkFacade.start(host.context, configuration,
                MyGallevoBroadcastReceiver.class, MyGallevoNotificationProvider.class, listener));
    }

    @Test
    public void setupAgainstTheServerEndsInTheInvalidKeyResult() throws Exception {
        // The server rejects the key, so start must end in INVALID_SDK_KEY after exactly one
        // authenticate request. No setup or instance must be left behind.
        OperationResult result = start("driver1");

        assertFalse(result.isSuccess());
        assertEquals(SdkError.INVALID_SDK_KEY, result.error);
        assertEquals(1, host.server.requests("authenticate").size());
        assertFalse(GallevoImpl.isSdkSetup(host.context));
        assertNull(GallevoImpl.getInstance(host.context));
    }

    @Test
    public void anEmptyDriverIdIsRefusedBeforeAnyRequest() throws Exception {
        // An empty driver id is rejected before any request reaches the server.
        OperationResult result = start("");

        assertEquals(SdkError.INVALID_DRIVER_ID, result.error);
        assertTrue(host.server.requests().isEmpty());
    }

    @Test
    public void teardownEndsTheSetupAndWipeOutWaitsForIt() throws Exception {
        // The host sets up the SDK directly, without start, so the test begins in the set-up
        // state.
        host.setUp(SdkHost.config(Collections.emptyList(), Collections.<String>emptyList(), null).build());
        assertTrue(GallevoImpl.isSdkSetup(host.context));

        // Wiping out while the SDK is still set up must fail with GALLEVO_SDK_NOT_TORN_DOWN.
        assertEquals(SdkError.GALLEVO_SDK_NOT_TORN_DOWN,
                await(listener -> GallevoImpl.wipeOutAsync(host.context, listener)).error);

        // the kill switch's path
        assertTrue(await(listener -> GallevoImpl.stopSessionAsync(host.context, listener)).isSuccess());
        assertFalse(GallevoImpl.isSdkSetup(host.context));
        // Stopping the session also clears the static instance, not just the setup flag.
        assertNull(GallevoImpl.sInstance);
    }

    @Test
    public void wipeOutRemovesTheSdkDatabasesItFinds() throws Exception {
        // Two databases are created: one whose name carries the com.gallevo.sdk.db prefix, and one
        // named app.db that must survive the wipe-out.
        host.context.openOrCreateDatabase("com.gallevo.sdk.db.OtherDriver01", Context.MODE_PRIVATE, null).close();
        host.context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null).close();
        File sdkDatabase = host.context.getDatabasePath("com.gallevo.sdk.db.OtherDriver01");
        assertTrue(sdkDatabase.exists());

        assertTrue(await(listener -> GallevoImpl.wipeOutAsync(host.context, listener)).isSuccess());

        assertFalse(sdkDatabase.exists());
        assertTrue(host.context.getDatabasePath("app.db").exists());
    }
}
