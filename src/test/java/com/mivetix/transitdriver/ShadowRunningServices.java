package com.mivetix.transitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * What Android does and Robolectric leaves out: a service the app has started, and not stopped, is listed by
 * ActivityManager.getRunningServices from the moment startService returns. The app's context keeps Robolectric's
 * record of started and stopped services (AppHost creates the services from it) and also puts each started service
 * in the list Robolectric's ActivityManager returns, taking it out when the app stops it.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowRunningServices extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        return listed(super.startService(service), service);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return listed(super.startForegroundService(service), service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        List<RunningServiceInfo> running = new ArrayList<>(activityManager().getRunningServices(Integer.MAX_VALUE));
        running.removeIf(info -> info.service.equals(name.getComponent()));
        shadowOf(activityManager()).setServices(running);
        return super.stopService(name);
    }

    private static ComponentName listed(ComponentName started, Intent service) {
        List<RunningServiceInfo> running = new ArrayList<>(activityManager().getRunningServices(Integer.MAX_VALUE));
        if (service.getComponent() != null && running.stream().noneMatch(info -> info.service.equals(service.getComponent()))) {
            RunningServiceInfo info = new RunningServiceInfo();
            info.service = service.getComponent();
            info.started = true;
            running.add(info);
            shadowOf(activityManager()).setServices(running);
        }
        return started;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
