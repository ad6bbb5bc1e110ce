/*
 * Dialog button listener whose onClick runs no code for either id, so a button bound to it does
 * nothing of its own.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Shared instances for the two button ids, reused instead of building new listeners.
     */
    public static final DialogDismissListener POSITIVE = new DialogDismissListener(0);
    public static final DialogDismissListener NEGATIVE = new DialogDismissListener(1);

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (buttonId) {
            case 0:
                break;

            case 1:
                break;
        }
    }

    /**
     * Only chooses between two empty branches.
     */
    public final int buttonId;
    public DialogDismissListener(int buttonId) {
        this.buttonId = buttonId;
    }
}
