/*
 * Reads and writes login settings in one private SharedPreferences file. It takes the caller's
 * Context or, when that is null, the first non-null context held in AppState or AppContext. Every
 * setter writes through one editor created in the constructor and commits at once, so the value is
 * stored when the call returns.
 */
package app.driver.jobs2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceStore {
    public static String PREFS_NAME = "transit_driver_preferences";
    public static String KEY_SAVE_PASSWORD = "is_save_password";
    public static String KEY_PASSWORD = "password";
    public static String KEY_ACCOUNT_ID = "account_id";
    public static String KEY_SNOOZE_TIME = "SnoozeTime";
    public static String KEY_LOGOUT = "is_logout";
    public static String FIRST_RUN = "first_run";

    public PreferenceStore(@Nullable Context context) {


        Context ctx=context!=null?context
                :AppLog.getState().appContext!=null?AppLog.getState().appContext
                :AppLog.getState().dialogContext!=null?AppLog.getState().dialogContext
                : AppLog.getState().locationContext!=null ? AppLog.getState().locationContext
                :AppLog.getState().notificationContext!=null ?AppLog.getState().notificationContext
                :AppContext.context;

        // Any non-null context opens the same app-wide file, since preferences are looked up by
        // name; construction throws only when every source is null.
        if (ctx == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        preferences= ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor=preferences.edit();
    }






    public void setSnoozeTime(@NotNull String value){
        this.editor.putString(KEY_SNOOZE_TIME,value);
        // commit writes to disk on the calling thread, and its boolean result is not checked.
        editor.commit();
    }



    public SharedPreferences preferences;

    public final SharedPreferences.Editor editor;

    public String getAccountId() {
        // Returns an empty string when no account id is stored.
        return preferences.getString(KEY_ACCOUNT_ID,"");
    }

    public boolean isSavePassword() {

        // Defaults to false if never saved.
        return preferences.getBoolean(KEY_SAVE_PASSWORD,false);
    }

    public void setSavePassword(boolean savePassword) {
        this.editor.putBoolean(KEY_SAVE_PASSWORD,savePassword);
        editor.commit();
    }

    /**
     * Logging out sets KEY_LOGOUT, so the next start does not log in by itself.
     */
    public void setLoggedIn(boolean loggedIn) {
        // Stores the inverse: setLoggedIn(true) writes false under KEY_LOGOUT, and
        // setLoggedIn(false) writes true.
        this.editor.putBoolean(KEY_LOGOUT,!loggedIn);
        editor.commit();
    }



}
