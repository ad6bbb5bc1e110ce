/*
 * Turns a tap on a job-offer dialog button into broadcasts. Each branch first dismisses the dialog
 * kept by the holder. It then broadcasts the accept-job-offer action, carrying the confirmation
 * number under "confirm" and a boolean under "status". The int given at construction picks the
 * branch, so one class serves three buttons. Fields are typed Object and cast only at click time,
 * so a wrong type shows up as a ClassCastException on tap.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.driver.jobs2.IntentActions;
import app.driver.jobs2.JobOfferDialogHolder;

public final class ConfirmationClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Id 0 sends status false, 1 sends status true, and 2 sends status false followed by an
        // off-duty broadcast; any other id does nothing.
        switch (actionId) {
            case 0:
                ((JobOfferDialogHolder)holder).dismissDialog();
                Intent intentReject = new Intent(IntentActions.getAcceptJobOfferAction())
                    .putExtra("confirm", (String) confirmationNumber)
                    .putExtra("status", false);
                ((Context) context).sendBroadcast(intentReject);
                break;

            case 1:
                ((JobOfferDialogHolder)holder).dismissDialog();
                Intent intentAccept = new Intent(IntentActions.getAcceptJobOfferAction())
                        .putExtra("confirm", (String) confirmationNumber)
                        .putExtra("status", true);
                ((Context) context).sendBroadcast(intentAccept);
                break;

            case 2:
                ((JobOfferDialogHolder)holder).dismissDialog();
                Intent intentOffDuty = new Intent(IntentActions.getAcceptJobOfferAction())
                        .putExtra("confirm", (String) confirmationNumber)
                        .putExtra("status", false);
                ((Context) context).sendBroadcast(intentOffDuty);
                // Sent after the decline broadcast, so receivers get the declined offer before the
                // off-duty request.
                Intent offDutyIntent = new Intent(IntentActions.getOffDutyServiceAction());
                ((Context) context).sendBroadcast(offDutyIntent);
                break;
        }
    }

    /**
     * Selects the branch in onClick and is set once in the constructor.
     */
    public final int actionId;
    public final Object holder;
    public final Object confirmationNumber;
    public final Object context;
    public ConfirmationClickListener(
            int actionId, Object jobOfferDialogHolder, Object confirmationNumber, Object context) {
        this.actionId = actionId;
        this.holder = jobOfferDialogHolder;
        this.confirmationNumber = confirmationNumber;
        this.context = context;
    }
}
