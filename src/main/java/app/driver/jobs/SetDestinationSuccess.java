/*
 * Reply handler for the set-destination request. On success it shows a confirmation message and
 * then takes one of two paths. If the job has an enabled SkipDriverCharges option it refreshes the
 * driver's stops, and otherwise it records the current stop and opens ChargeActivity. On failure
 * it hides progress and shows the server's message in a toast.
 */
package app.driver.jobs;

import android.content.Intent;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.RequestResultModel;
import com.mivetix.transitdriver.models.RideOptions;

import app.driver.jobs2.AppLog;
import app.common.ui.messages.ErrorDialogs;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

public final class SetDestinationSuccess<T> implements Consumer<RequestResultModel> {
    public final DropOffConfirmListener parent;

    public SetDestinationSuccess(DropOffConfirmListener dropOffConfirmListener) {
        this.parent = dropOffConfirmListener;
    }

    @Override
    public void accept(RequestResultModel requestResult) {
        if (requestResult.getSuccess()) {
            ErrorDialogs.showMessage(parent.dropOffDialog.arrivalListener.fragment, "Set destination!", Toast.LENGTH_LONG);
            // Scans the driver options for one whose CI is SkipDriverCharges with a true boolean
            // property, and the first match ends the loop. An empty list leaves the flag false.
            boolean skipChargeOption = false;
            List<RideOptions> driverOptions = parent.dropOffDialog.arrivalListener.job.getDriver_options();
            if (driverOptions instanceof Collection && driverOptions.isEmpty()) {
                skipChargeOption = false;
            } else {
                for (RideOptions it : driverOptions) {
                    if (Intrinsics.areEqual(it.getCI(), "SkipDriverCharges") && it.getProperties().getBoolean()) {
                        skipChargeOption = true;
                        break;
                    }
                }
            }

            // Example: a single option SkipDriverCharges=true takes this branch and returns before
            // the progress hide and the charge screen below.
            if (skipChargeOption) {
                InProgressJobsFragment.fetchDriverStops(this.parent.dropOffDialog.arrivalListener.fragment);
                return;
            }
            // Stores the current stop in shared app state before the charge screen is started.
            AppLog.getState().currentStop = InProgressJobsFragment.getCurrentStop(this.parent.dropOffDialog.arrivalListener.fragment);
            BaseActivity activity = this.parent.dropOffDialog.activity;
            if (activity != null) {
                activity.hideProgress();
            }

            Intent chargeIntent = new Intent(parent.dropOffDialog.arrivalListener.fragment.getActivity(), ChargeActivity.class);
            parent.dropOffDialog.arrivalListener.fragment.startActivity(chargeIntent, null);

        } else {
            BaseActivity activity = this.parent.dropOffDialog.activity;
            if (activity != null) {
                activity.hideProgress();
            }

            // Duration 1 equals Toast.LENGTH_LONG. The text is the server's result message
            // appended to a fixed prefix.
            Toast.makeText(this.parent.dropOffDialog.arrivalListener.fragment.getActivity(),
                    ErrorDialogs.newBuilder("Can not set destination: ").append(requestResult.getResult().getMessage()).toString(), 1).show();
        }

    }
}
