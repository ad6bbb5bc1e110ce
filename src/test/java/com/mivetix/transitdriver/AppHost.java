package com.mivetix.transitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import app.driver.jobs2.ApiUrls;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.AppState;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.activities.MainActivity;
import com.squareup.picasso.PicassoProvider;

import driverbackend.DriverBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
        // the backend keeps the device's time (Robolectric's clock), so its offers expire with the app's countdown
        backend.clock = SystemClock::uptimeMillis;
        ApiUrls.BASE_URL = backend.baseUrl();
        ApiUrls.SOCKET_URL = backend.socketUrl();
        createProviders();
        freshAppState();
    }

    /**
     * The app's process-wide state as a new process starts with it (Robolectric keeps static state from one test
     * to the next).
     */
    public static void freshAppState() throws Exception {
        AppState fresh = new AppState();
        for (Field field : AppState.class.getFields())
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                field.set(AppLog.state, field.get(fresh));
    }

    /**
     * Creates the image loader's content provider, as Android does when the app's process starts (Picasso.get()
     * reads its context from it).
     */
    public static void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, app().getPackageName() + ".com.squareup.picasso");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts each service the app asked for since the last call, as Android would. */
    public void startRequestedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service running = running(type);
            // a service already running gets the start command only, as Android does
            if (running != null) running.onStartCommand(intent, 0, services.size() + 1);
            else services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
        }
    }

    /** Destroys each running service the app stopped since the last call, as Android would. */
    public void stopStoppedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
            Service running = running(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
            if (running == null) continue;
            running.onDestroy();
            services.remove(running);
        }
    }

    /** The running service of that class, if any. */
    public Service running(Class<? extends Service> type) {
        for (Service service : services) if (type.isInstance(service)) return service;
        return null;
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
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // the app's clock moves with the real one, so delayed posts run when due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            startRequestedServices();
            stopStoppedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Logs in through the login screen as a driver would (answering the save-password question) and returns the
     * main screen it opens; the login screen is then closed as Android closes a finished activity.
     */
    public MainActivity logIn(String username, String password, boolean savePassword) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("the save-password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(
                savePassword ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the main screen", login::isFinishing);
        MainActivity main = (MainActivity) openStartedActivity(login);
        controller.pause().stop().destroy();
        return main;
    }

    public void stop() throws Exception {
        for (Service service : services) service.onDestroy();
        backend.stop();
    }
}
