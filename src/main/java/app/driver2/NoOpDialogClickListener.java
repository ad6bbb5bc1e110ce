/*
 * Shared do-nothing dialog listener. SnoozeClickListener uses it for Cancel, relying on the dialog
 * closing itself after a button click.
 */
package app.driver2;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    public NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
