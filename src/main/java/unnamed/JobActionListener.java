/*
 * Handles the buttons on an in-progress job card; the action id picks which of eleven actions runs
 * against the job and the fragment passed in. Simple ids call straight into the fragment: close
 * stop, arrival, on location, navigation, detail screen and calling the customer. Status changes
 * go out as update-job-status broadcasts through the fragment's activity, keyed by the job's
 * confirmation number. They are followed by scheduleRefresh. The on-location and pickup branches
 * also report to InsuranceStatus and send the last known location from AppLog's shared state when
 * one exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import app.driver.jobs.InProgressJobsFragment;
import app.driver.core.network.api.LocationReporter;
import app.driver.jobs2.AppLog;
import app.driver.switches.InsuranceStatus;
import app.driver.jobs2.DeviceUtils;
import app.driver.jobs2.IntentActions;
import app.driver.jobs2.JobStatusNames;
import app.driver.jobs2.LocationTracker;
import app.driver.core.util.TripState;

import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.RideOptions;
import com.mivetix.transitdriver.models.Stops;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class JobActionListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Ids 3 and 4 both start navigation, and 7 and 8 both call the customer's phone, so
        // different buttons can share one behaviour.
        switch (actionId) {
            case 0:
                InProgressJobsFragment.closeStop((InProgressJobsFragment) presenter, (JobModel) job);
                break;

            case 1:
                InProgressJobsFragment.reportArrival((InProgressJobsFragment) presenter, (JobModel) job);
                break;

            case 2:
                InProgressJobsFragment.reportOnLocation((InProgressJobsFragment) presenter, (JobModel) job);
                break;

            case 3:
                ((InProgressJobsFragment) presenter).startNavigation((JobModel) job);
                break;

            case 4:
                ((InProgressJobsFragment) presenter).startNavigation((JobModel) job);
                break;

            case 5:
                // No-show broadcasts the NoShow status, then sets the local model's status to the
                // on-location name before refreshing.
                String jobConfirmationNumber = ((JobModel)job).getConfirmation_number();
                Intent noShowIntent = new Intent(IntentActions.getUpdateJobStatusAction())
                        .putExtra("status", JobStatusNames.getNoShow())
                        .putExtra("confirm", jobConfirmationNumber);
                ((InProgressJobsFragment) presenter).getActivity().sendBroadcast(noShowIntent);
                ((JobModel)job).setStatus(JobStatusNames.getOnLocation());
                ((InProgressJobsFragment) presenter).scheduleRefresh();
                break;

            case 6:
                ((InProgressJobsFragment) presenter).startDetailActivity((JobModel) job);
                break;

            case 7:
                ((InProgressJobsFragment) presenter).callNumberWithPermission(
                        ((JobModel)job).getCustomer().getPhone());
                break;

            case 8:
                ((InProgressJobsFragment) presenter).callNumberWithPermission(
                        ((JobModel)job).getCustomer().getPhone());
                break;

            case 9: {
                InProgressJobsFragment fragment = (InProgressJobsFragment) presenter;
                JobModel onLocationJob = (JobModel) job;
                // Distance from the last known device position to the first stop. Stop index 0 is
                // read directly, so an empty stop list throws here.
                float distance = DeviceUtils.distanceToLastLocation(
                        ((Stops) onLocationJob.getStops().get(0)).getAddress().getLatitude(),
                        ((Stops) onLocationJob.getStops().get(0)).getAddress().getLongitude());
                AppLog.logInfo("Threshold",
                        String.valueOf(((Stops) onLocationJob.getStops().get(0)).getDistanceThreshold()));
                // The driver counts as on location when 0 <= distance <= threshold. With a
                // threshold of 200, a distance of 150 sends OnLocation, and 250 shows the too-far
                // toast.
                if (distance >= 0
                        && distance <= ((Stops) onLocationJob.getStops().get(0)).getDistanceThreshold()) {
                    Intent onLocationIntent = new Intent(IntentActions.getUpdateJobStatusAction())
                            .putExtra("status", "OnLocation")
                            .putExtra("confirm", onLocationJob.getConfirmation_number());
                    fragment.getActivity().sendBroadcast(onLocationIntent);
                    InsuranceStatus.Companion.getInstance(fragment.getContext())
                            .reportOnLocation(fragment.getContext(), onLocationJob.getConfirmation_number());
                    fragment.scheduleRefresh();
                    // The location is sent only after the status broadcast and refresh, and only
                    // if AppLog holds one.
                    Location lastLocation = AppLog.getState().lastLocation;
                    if (lastLocation != null) {
                        LocationReporter.getInstance()
                                .sendLocation(onLocationJob.getConfirmation_number(), lastLocation);
                    }
                } else {
                    Context toastContext;
                    String message;
                    // Negative distances land in the inner branch. Only values at or below -1 get
                    // the GPS toast; a value between -1 and 0 returns with no message.
                    if (distance > ((Stops) onLocationJob.getStops().get(0)).getDistanceThreshold()) {
                        toastContext = fragment.getActivity();
                        message = "You are not close enough!";
                    } else {
                        // A negative distance means no current location is available
                        if (!(distance <= -1.0F)) {
                            return;
                        }
                        toastContext = fragment.getActivity();
                        message = "Can not get your current location, please turn on GPS!";
                    }
                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 10: {
                InProgressJobsFragment fragment = (InProgressJobsFragment) presenter;
                JobModel pickupJob = (JobModel) job;
                // Insurance is reported before the MadePickup broadcast here, the reverse of the
                // on-location branch.
                InsuranceStatus.Companion.getInstance(fragment.getContext())
                        .reportMadePickup(fragment.getContext(), pickupJob.getConfirmation_number());
                Intent madePickupIntent = new Intent(IntentActions.getUpdateJobStatusAction())
                        .putExtra("status", "MadePickup")
                        .putExtra("confirm", pickupJob.getConfirmation_number());
                fragment.getActivity().sendBroadcast(madePickupIntent);
                // Clears the shared pickup-pending flag in TripState.
                TripState.pickupPending = false;
                fragment.scheduleRefresh();
                // Stores this job as the current job in AppLog's shared state, then reads its
                // driver options.
                List<RideOptions> driverOptions =
                        (AppLog.getState().currentJob = pickupJob).getDriver_options();
                boolean signatureRequired = false;
                // The signature screen opens only if some option has code "MpDriverSignature" and
                // a true boolean property; the first match ends the scan.
                for (RideOptions option : driverOptions) {
                    if (Intrinsics.areEqual(option.getCI(), "MpDriverSignature")
                            && option.getProperties().getBoolean()) {
                        signatureRequired = true;
                        break;
                    }
                }
                if (signatureRequired) {
                    fragment.startSignatureActivity(true);
                }
                Location lastLocation = AppLog.getState().lastLocation;
                if (lastLocation != null) {
                    LocationReporter.getInstance().sendLocation(pickupJob.getConfirmation_number(), lastLocation);
                }
                break;
            }
        }
    }

    /**
     * Chooses which action onClick runs and is set once.
     */
    public final int actionId;
    /**
     * A JobModel, cast at click time.
     */
    public final Object job;
    /**
     * An InProgressJobsFragment. Its getActivity result is dereferenced for broadcasts, so it must
     * be attached when clicked.
     */
    public final Object presenter;
    public JobActionListener(int actionId, Object job, Object presenter) {
        this.actionId = actionId;
        this.job = job;
        this.presenter = presenter;
    }
}
