package com.mivetix.transitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import app.driver.jobs2.ApiUrls;

import driverbackend.DriverBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What Android does for the app and Robolectric leaves to its user: the driver backend's stand-in started and
 * the app pointed at it (ApiUrls), services created when the app starts them, activities opened when the app
 * starts them, and the main looper run while the app waits on the network.
 */
public final class AppHost {
    public final DriverBackend backend;
    public final List<Service> services = new ArrayList<>();

    public AppHost() throws Exception {
        backend = new DriverBackend("stubs/backend/seed.json").start(0, 0);
        ApiUrls.BASE_URL = backend.baseUrl();
        ApiUrls.SOCKET_URL = backend.socketUrl();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts each service the app asked for since the last call, as Android would. */
    public void startRequestedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
        }
    }

    /** Opens the activity the given one started last, if any. */
    public Activity openStartedActivity(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Runs the main looper and the started services until the condition holds, or fails after the timeout. */
    public void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // the app's clock moves with the real one, so delayed posts run when due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            startRequestedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    public void stop() throws Exception {
        for (Service service : services) service.onDestroy();
        backend.stop();
    }
}
