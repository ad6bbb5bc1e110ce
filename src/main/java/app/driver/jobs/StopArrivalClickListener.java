/*
 * Click handler for arriving at a job's final stop. It records the last known location and builds
 * a tracking body for the job, then takes one of three paths. If the final address is TBD, it
 * sends tracking and resolves a destination before ChargeRouteHandler. If the location is within
 * the distance threshold, it sends tracking and hands the reply to ChargeSkipHandler. If the
 * location is beyond the threshold, it sends tracking, looks up the current address and offers
 * DropOffDialog. Progress is shown before the TBD request and the in-range request.
 */
package app.driver.jobs;

import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.models.TrackingLocationBody;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.api.ApiService;
import app.driver.switches.TrackingJobManager;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.DeviceUtils;
import app.common.ui.messages.ErrorDialogs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;
import unnamed.DestinationErrorConsumer;
import unnamed.LocationLookupFunction;

public final class StopArrivalClickListener implements View.OnClickListener {
    public final JobModel job;
    public final InProgressJobsFragment fragment;

    @Override
    public final void onClick(View view) {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        BaseActivity activity;
        // The activity stays null when the host is not a BaseActivity, and the progress calls in
        // this method are skipped then.
        if (fragmentActivity instanceof BaseActivity) {
            activity = (BaseActivity) fragmentActivity;
        } else {
            activity = null;
        }

        // Timestamp format for the tracking body, using the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Location currentLocation = AppLog.getState().lastLocation;
        // The last fix, when one is known, is added to the tracking manager's points before those
        // points are read into the body.
        if (currentLocation != null) {
            TrackingJobManager.getInstance().addLocationPoint(currentLocation);
        }

        TrackingLocationBody trackingLocationBody = new TrackingLocationBody();
        trackingLocationBody.setConfirmationNumber(this.job.getConfirmation_number());
        trackingLocationBody.setDeviceID(DeviceUtils.getDeviceId(fragment.getContext()));
        // GPS points come from the tracking manager for this confirmation number, including the
        // fix added just above.
        trackingLocationBody.setGPS(TrackingJobManager.getInstance().getTrackingPoints(job.getConfirmation_number()).getPoints());
        trackingLocationBody.setDateTime(formatter.format(new Date()));
        UserConfigResultModel userConfig = AppLog.getState().userConfig;

        // Requires the user config and its data to be loaded in shared state. The driver ID is
        // sent as a string.
        trackingLocationBody.setDriverID(String.valueOf(userConfig.getData().getDriverID()));
        // Stores this job as the current job in shared state before any request starts.
        AppLog.getState().currentJob = this.job;
        // When the last stop's address is literally TBD, no distance check is made. The chain then
        // runs LocationLookupFunction and DestinationMapper before ChargeRouteHandler.
        if (Intrinsics.areEqual(((Stops) this.job.getStops().get(kotlin.collections.CollectionsKt.getLastIndex(this.job.getStops()))).getAddress().getAddress(), "TBD")) {
            if (activity != null) {
                activity.showProgress();
            }

            Log.d("TRACKING_DROP_OFF", (new Gson().toJson(trackingLocationBody)));
            ApiService apiService = InProgressJobsFragment.getApiService(this.fragment);
            String sessionId = AppLog.getState().lastMessage;
            String confirmationNumber = this.job.getConfirmation_number();
            String driverId = AppLog.getState().lastStatus;
            // The chain runs on the io scheduler and delivers on the main thread. The session and
            // driver values are read from shared state as they stand.
            apiService.sendTrackingLocation(sessionId, confirmationNumber, driverId, trackingLocationBody).flatMap(
                    new LocationLookupFunction(0, this)).flatMap(
                    new DestinationMapper(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(
                    new ChargeRouteHandler<>(this, activity),
                    new DestinationErrorConsumer<>(0, this, activity));
        } else {
            // Distance is measured from the last known location to the final stop's coordinates,
            // while the threshold below comes from the first stop.
            float distance = DeviceUtils.distanceToLastLocation(((Stops) this.job.getStops().get(kotlin.collections.CollectionsKt.getLastIndex(this.job.getStops()))).getAddress().getLatitude(), ((Stops) this.job.getStops().get(kotlin.collections.CollectionsKt.getLastIndex(this.job.getStops()))).getAddress().getLongitude());

            AppLog.logInfo("Threshold", String.valueOf(((Stops) this.job.getStops().get(0)).getDistanceThreshold()));
            // Example with a threshold of 100: a distance of 50 lands here, 150 goes to the dialog
            // branch, and -1 shows the GPS message.
            if (distance >= 0 && distance <= ((Stops) this.job.getStops().get(0)).getDistanceThreshold()) {
                if (activity != null) {
                    activity.showProgress();
                }

                ApiService apiService = InProgressJobsFragment.getApiService(this.fragment);
                String sessionId = AppLog.getState().lastMessage;
                String confirmationNumber = this.job.getConfirmation_number();
                String driverId = AppLog.getState().lastStatus;
                // Only tracking is sent on this path, ChargeSkipHandler receives the reply, and
                // the return skips the branches below.
                apiService.sendTrackingLocation(sessionId, confirmationNumber, driverId, trackingLocationBody).subscribeOn(
                        io.reactivex.schedulers.Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(
                        new ChargeSkipHandler(this, activity));
                return;
            }

            // No progress is shown before this request. The location lookup result feeds
            // DropOffDialog, which asks whether to move the drop-off.
            if (distance > ((Stops) this.job.getStops().get(0)).getDistanceThreshold()) {
                ApiService apiService = InProgressJobsFragment.getApiService(this.fragment);
                String sessionId = AppLog.getState().lastMessage;
                String confirmationNumber = this.job.getConfirmation_number();
                String driverId = AppLog.getState().lastStatus;
                apiService.sendTrackingLocation(sessionId, confirmationNumber, driverId, trackingLocationBody).flatMap(
                        new LocationLookupFunction(1, this)).subscribeOn(
                        io.reactivex.schedulers.Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(
                        new DropOffDialog<>(this, activity),
                        new DestinationErrorConsumer<>(1, this, activity));
            } else {
                // A negative distance means the current location is unknown
                if (distance <= -1.0F) {
                    // A value between -1 and 0 reaches neither branch, and the click then does
                    // nothing.
                    ErrorDialogs.showMessage(this.fragment, "Can not get your current location, please turn on GPS!", Toast.LENGTH_LONG);
                    return;
                }
            }
        }

    }

    public StopArrivalClickListener(JobModel job, InProgressJobsFragment fragment) {
        this.job = job;
        this.fragment = fragment;
    }
}
