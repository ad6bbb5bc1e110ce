/*
 * Builds and shows a job offer dialog from the job model in AppLog's shared state, unless that
 * state already marks an offer as shown. The dialog shows the confirmation text, the readable
 * pickup time, the first stop's address as pickup and the last stop's address as dropoff. Three
 * buttons get ConfirmationClickListener instances with codes 0, 1 and 2, all sharing one holder,
 * the confirmation number and the activity. Once the dialog is shown, it and the shown flag are
 * written back to shared state, which DismissDialogReceiver later clears. A JobOfferTimer is then
 * started and stored on the same holder.
 */
package app.driver2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.JobModelResult;
import com.mivetix.transitdriver.models.RideOptions;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.views.PieChartViewWrapper;

import app.driver.ResourceIds;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.DeviceUtils;
import app.driver.jobs2.JobOfferDialogHolder;
import app.driver.jobs2.JobOfferTimer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ConfirmationClickListener;

import java.util.Collection;
import java.util.List;

public final class AskJobReceiver extends BroadcastReceiver {
    /**
     * Used as the dialog's context and as the context for the alert sound, and handed to each
     * button listener; a null activity throws before anything is shown.
     */
    public final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent throws with the parameter name, even though the rest of the
        // method reads neither.
        if (context == null) {
            Intrinsics.throwNpe("p0");
            throw null;
        }
        if (intent == null) {
            Intrinsics.throwNpe("p1");
            throw null;
        }
        // A new holder per broadcast carries this offer's dialog and timer, and the button
        // listeners receive it so they act on this dialog.
        JobOfferDialogHolder holder = new JobOfferDialogHolder();
        BaseActivity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwNpe("context");
            throw null;
        }
        // The shared jobOfferShown flag stops a second offer from stacking on one already on
        // screen; it is set true near the end of this method and reset by DismissDialogReceiver.
        if (!AppLog.getState().jobOfferShown) {
            holder.dismissDialog();
            // The dialog is built only when the holder has none after dismissDialog; otherwise the
            // broadcast does nothing.
            if (holder.dialog == null) {
                // Play the alert sound only when no sync time is stored
                if (DeviceUtils.getStoredSyncTime() <= 0L) {
                    MediaPlayer player = MediaPlayer.create(activity, R.raw.latest_notification_beep);
                    // The player releases itself when playback completes, so each beep frees its
                    // native resources once it ends.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                }
                // Each later step re-reads holder.dialog and throws if it is null.
                holder.dialog = new Dialog(activity);
                Dialog dialog = holder.dialog;
                if (dialog == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Feature 1 is Window.FEATURE_NO_TITLE; Android requires requestWindowFeature
                // before setContentView, and calling it later throws.
                dialog.requestWindowFeature(1);
                Dialog dialog2 = holder.dialog;
                if (dialog2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                dialog2.setContentView(R.layout.dialog_ask_job);
                Dialog dialog3 = holder.dialog;
                if (dialog3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                ((PieChartViewWrapper) dialog3.findViewById(ResourceIds.pie_chart)).showComplete();
                // The job model is re-read from shared state for each field, and a null model at
                // any of these reads throws.
                JobModelResult jobModel = AppLog.getState().jobModel;
                if (jobModel == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // This confirmation number goes to the button listeners, while the text view shows
                // getConfirmation_to_show, a separate value.
                String confirmation_number = jobModel.getData().getConfirmation_number();
                Dialog dialog4 = holder.dialog;
                if (dialog4 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TextView textView = (TextView) dialog4.findViewById(ResourceIds.text_confirmation_number);
                Intrinsics.checkExpressionValueIsNotNull(textView, "mDialog!!.text_confirmation_number");
                JobModelResult jobModel2 = AppLog.getState().jobModel;
                if (jobModel2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                textView.setText(jobModel2.getData().getConfirmation_to_show());
                Dialog dialog5 = holder.dialog;
                if (dialog5 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TextView textView2 = (TextView) dialog5.findViewById(ResourceIds.text_pickup_time);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "mDialog!!.text_pickup_time");
                JobModelResult jobModel3 = AppLog.getState().jobModel;
                if (jobModel3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                textView2.setText(DeviceUtils.toReadableDate(jobModel3.getData().getPickup_time()));
                Dialog dialog6 = holder.dialog;
                if (dialog6 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TextView textView3 = (TextView) dialog6.findViewById(ResourceIds.pickup_address);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "mDialog!!.pickup_address");
                JobModelResult jobModel4 = AppLog.getState().jobModel;
                if (jobModel4 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Pickup is stop 0, so an empty stop list throws IndexOutOfBoundsException here.
                textView3.setText(((Stops) jobModel4.getData().getStops().get(0)).getAddress().getAddress());
                Dialog dialog7 = holder.dialog;
                if (dialog7 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TextView textView4 = (TextView) dialog7.findViewById(ResourceIds.dropoff_address);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "mDialog!!.dropoff_address");
                JobModelResult jobModel5 = AppLog.getState().jobModel;
                if (jobModel5 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Dropoff uses the last index: three stops give index 2, and a single stop shows
                // the same address as both pickup and dropoff.
                List<Stops> stops = jobModel5.getData().getStops();
                JobModelResult jobModel6 = AppLog.getState().jobModel;
                if (jobModel6 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                textView4.setText(stops.get(CollectionsKt.getLastIndex(jobModel6.getData().getStops())).getAddress().getAddress());
                // Codes 0, 1 and 2 go to the reject, accept and reject-off-duty buttons in that
                // order, and share the same holder, number and activity.
                Dialog dialog8 = holder.dialog;
                if (dialog8 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                ((Button) dialog8.findViewById(ResourceIds.button_reject)).setOnClickListener(new ConfirmationClickListener(0, holder, confirmation_number, activity));
                Dialog dialog9 = holder.dialog;
                if (dialog9 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                ((Button) dialog9.findViewById(ResourceIds.button_accept)).setOnClickListener(new ConfirmationClickListener(1, holder, confirmation_number, activity));
                JobModelResult jobModel7 = AppLog.getState().jobModel;
                if (jobModel7 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The first option whose CI equals HideRejectOffDuty and whose boolean property is
                // true ends the search and sets the flag.
                List<RideOptions> ride_options = jobModel7.getData().getRide_options();
                boolean hideRejectOffDuty = false;
                // A List is always a Collection, so only an empty list skips the loop and leaves
                // the flag false.
                if (!(ride_options instanceof Collection) || !ride_options.isEmpty()) {
                    for (RideOptions rideOptions : ride_options) {
                        if (Intrinsics.areEqual((Object) rideOptions.getCI(), (Object) "HideRejectOffDuty") && rideOptions.getProperties().getBoolean()) {
                            hideRejectOffDuty = true;
                            break;
                        }
                    }
                }
                // A ride option can hide the off-duty reject button
                if (hideRejectOffDuty) {
                    Dialog dialog10 = holder.dialog;
                    if (dialog10 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Button button = (Button) dialog10.findViewById(ResourceIds.button_reject_offduty);
                    Intrinsics.checkExpressionValueIsNotNull(button, "mDialog!!.button_reject_offduty");
                    // 8 is View.GONE, so the hidden button takes no layout space.
                    button.setVisibility(8);
                }
                // The off-duty listener is attached even when the button has just been hidden.
                Dialog dialog11 = holder.dialog;
                if (dialog11 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                ((Button) dialog11.findViewById(ResourceIds.button_reject_offduty)).setOnClickListener(new ConfirmationClickListener(2, holder, confirmation_number, activity));
                Dialog dialog12 = holder.dialog;
                if (dialog12 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Window window = dialog12.getWindow();
                if (window == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                WindowManager.LayoutParams attributes = window.getAttributes();
                // -1 is MATCH_PARENT, which stretches the dialog window to full width;
                // setAttributes must run for the change to apply.
                attributes.width = -1;
                window.setAttributes(attributes);
                Dialog dialog13 = holder.dialog;
                if (dialog13 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Back presses and outside touches cannot close the dialog, so it closes only
                // through code such as DismissDialogReceiver.
                dialog13.setCancelable(false);
                Dialog dialog14 = holder.dialog;
                if (dialog14 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                dialog14.show();
                // Publishing the dialog lets DismissDialogReceiver find and close it, and the flag
                // blocks further offers until that happens.
                AppLog.getState().jobOfferDialog = holder.dialog;
                AppLog.getState().jobOfferShown = true;
                // The timer is started with 30000 and 100 and kept on the holder, which the button
                // listeners built above also hold.
                holder.timer = new JobOfferTimer(holder, 30000L, 100L).start();
            }
        }
    }

    public AskJobReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
