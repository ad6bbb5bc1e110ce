/*
 * On click, turns each charge in the activity's adapter into a SubmitChargeItem with its id, value
 * and display name. These are wrapped, with the driver id from the stored user config, into a
 * SubmitChargeModel. The activity is then asked to confirm before SubmitChargesAction sends the
 * model.
 */
package app.driver2;

import android.view.View;

import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.ChargeItem;
import com.mivetix.transitdriver.models.SubmitChargeItem;
import com.mivetix.transitdriver.models.SubmitChargeModel;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import app.driver.jobs2.AppLog;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SubmitChargesClickListener implements View.OnClickListener {
    public final ChargeActivity activity;

    @Override
    public final void onClick(View view) {
        // Requires the adapter that ChargesLoadHandler sets after a successful load.
        ArrayList<ChargeItem> items = this.activity.mAdapter.getData();
        ArrayList<SubmitChargeItem> arrayList = new ArrayList<>();
        for (ChargeItem chargeItem : items) {
            String id = chargeItem.getID();
            double value = chargeItem.getValue();
            String displayName = chargeItem.getDisplayName();
            arrayList.add(new SubmitChargeItem(id, value, displayName));
        }
        UserConfigResultModel userConfig = AppLog.getState().userConfig;
        // A missing user config throws before any confirmation dialog is shown.
        if (userConfig == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The driver id becomes text through String.valueOf, so 42 becomes "42"; the third
        // argument is an empty string here.
        SubmitChargeModel submitChargeModel = new SubmitChargeModel(String.valueOf(userConfig.getData().getDriverID()), arrayList, "");
        this.activity.showConfirmationDialog(arrayList, new SubmitChargesAction(this, submitChargeModel));
    }

    public SubmitChargesClickListener(ChargeActivity chargeActivity) {
        this.activity = chargeActivity;
    }
}
