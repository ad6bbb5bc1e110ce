package app.driver.jobs;

import android.content.DialogInterface;
import android.view.View;

/**
 * Shared listener that swallows clicks. One instance serves every view.
 * One shared handler for the Cancel button; the dialog closes and nothing else happens.
 */
public final class NoOpClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
