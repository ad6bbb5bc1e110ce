/*
 * Broadcast receiver that requires a non-null context, intent and intent action, throwing a Kotlin
 * null-pointer exception for the first one missing. It then matches the action against the
 * location providers-changed action.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LocationProvidersReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe("context");
            throw null;
        } else if (intent == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe("intent");
            throw null;
        }
        String action = intent.getAction();
        // This check comes after the parameter checks, so an intent without an action fails here
        // even when the context and intent are present.
        if (action == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        kotlin.text.Regex regex = new kotlin.text.Regex("android.location.PROVIDERS_CHANGED");
        regex.matches(action);
    }
}
