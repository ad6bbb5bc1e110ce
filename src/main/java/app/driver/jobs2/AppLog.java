/*
 * Offers logging calls that discard their input, and owns the one AppState object that holds the
 * app's shared session, job and dialog data, reached through getState.
 */
package app.driver.jobs2;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class AppLog {
    public static final AppLog INSTANCE = null;

    // Nothing is logged.
    public static final void  logInfo(@NotNull final String tag, final String message) {
    }

    // Nothing is logged.
    public static final void  logWarning(@NotNull final String tag, final String message) {
    }

    // The comparison result is unused; nothing is logged.
    public static final void  logError(@NotNull final String tag, final String message) {
        Intrinsics.areEqual(message, "");
    }

    public static final AppState getState()
    {
        return state;
    }

    /**
     * Created when AppLog loads and declared final, so getState never yields null.
     */
    @NotNull
    public static final AppState state = new AppState();
}
