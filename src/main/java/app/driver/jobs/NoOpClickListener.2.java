package app.driver.jobs;

import android.content.DialogInterface;

/**
 * One shared handler for the Cancel button; the dialog closes and nothing else happens.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
