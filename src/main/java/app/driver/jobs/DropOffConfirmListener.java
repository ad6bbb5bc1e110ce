/*
 * Positive-button handler for the out-of-range drop-off dialog that moves the job's destination to
 * the looked-up current location. It shows progress, builds a Destination from the first lookup
 * result and sends it through ApiService. SetDestinationSuccess or SetDestinationError then handle
 * the reply on the main thread, and both of them hide the progress.
 */
package app.driver.jobs;

import android.content.DialogInterface;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.Destination;
import com.mivetix.transitdriver.models.FormatedLocation;
import com.mivetix.transitdriver.models.LocationResultModal;

import app.api.ApiService;
import app.driver.jobs2.AppLog;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class DropOffConfirmListener implements DialogInterface.OnClickListener {
    public final DropOffDialog dropOffDialog;
    public final LocationResultModal locationResult;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = this.dropOffDialog.activity;
        if (activity != null) {
            activity.showProgress();
        }
        // Needs at least one result. The first result's latitude, longitude and formatted address
        // become the new destination, which is the same address the dialog message showed.
        Destination destination = new Destination(((FormatedLocation) locationResult.getResults().get(0)).getGeometry().getLocation().getLat(),
                ((FormatedLocation) locationResult.getResults().get(0)).getGeometry().getLocation().getLon(),
                ((FormatedLocation) locationResult.getResults().get(0)).getFormatted_address());


        ApiService apiService = InProgressJobsFragment.getApiService(dropOffDialog.arrivalListener.fragment);
        // The request runs on the io scheduler and its outcome arrives on the Android main thread,
        // because both handlers touch views and start activities.
        apiService.setDestination(AppLog.getState().lastMessage, this.dropOffDialog.arrivalListener.job.getConfirmation_number(), destination)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SetDestinationSuccess<>(this), new SetDestinationError(this));

    }

    public DropOffConfirmListener(DropOffDialog dropOffDialog, LocationResultModal locationResult) {
        this.dropOffDialog = dropOffDialog;
        this.locationResult = locationResult;
    }
}
