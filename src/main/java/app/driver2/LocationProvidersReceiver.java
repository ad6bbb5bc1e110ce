package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LocationProvidersReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context, intent or action each end in a throw before the action is matched.
        if (context == null) {
            e.e.b.h_2.a("context");
            throw null;
        } else if (intent == null) {
            e.e.b.h_2.a("intent");
            throw null;
        }
        String action = intent.getAction();
        if (action == null) {
            e.e.b.h_2.a();
            throw null;
        }
        e.i.b_2 regex = new e.i.b_2("android.location.PROVIDERS_CHANGED");
        regex.a.matcher(action).matches();
    }
}
