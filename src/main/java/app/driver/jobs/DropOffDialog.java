/*
 * Receives the location lookup result when the driver is beyond the stop's distance threshold, and
 * asks whether to move the drop-off there. It drops tracking for the job, hides progress and then
 * shows a dialog. The dialog's Ok and No buttons go to DropOffConfirmListener and
 * DropOffCancelListener, each of which holds this object to reach the activity and the job.
 */
package app.driver.jobs;

import android.app.AlertDialog;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.FormatedLocation;
import com.mivetix.transitdriver.models.LocationResultModal;

import app.driver.switches.TrackingJobManager;
import io.reactivex.functions.Consumer;

public final class DropOffDialog<T> implements Consumer<LocationResultModal> {
    public final StopArrivalClickListener arrivalListener;
    public final BaseActivity activity;

    public DropOffDialog(StopArrivalClickListener arrivalListener, BaseActivity activity) {
        this.arrivalListener = arrivalListener;
        this.activity = activity;
    }

    @Override
    public void accept(LocationResultModal locationResult) {
        // Removes this job's confirmation number from the tracking manager before the driver
        // answers.
        TrackingJobManager.getInstance().removeConfirmationNumber(this.arrivalListener.job.getConfirmation_number());
        BaseActivity progressActivity = this.activity;
        if (progressActivity != null) {
            progressActivity.hideProgress();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.arrivalListener.fragment.getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle("Closeout");
        // Reads the first lookup result, so an empty result list throws here before the dialog
        // appears.
        builder.setMessage("Not in range of drop off. Set dropoff to current location at " + ((FormatedLocation) locationResult.getResults().get(0)).getFormatted_address());
        builder.setPositiveButton("Ok", new DropOffConfirmListener(this, locationResult));
        builder.setNegativeButton("No", new DropOffCancelListener(this, locationResult));
        builder.show();
    }
}
