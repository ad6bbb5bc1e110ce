/*
 * Consumes a charges result. On success it stores the closeout-signature requirement in the
 * activity's mIsLoading flag, wraps a copy of the charges in a ChargeAdapter and binds it to the
 * recycler. On failure it shows a long toast. Progress is hidden in both cases.
 */
package app.driver2;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.GetChargeResultModel;

import app.charge.ChargeAdapter;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class ChargesLoadHandler<T> implements Consumer<GetChargeResultModel> {
    public final ChargeActivity activity;

    @Override
    public void accept(GetChargeResultModel getChargeResultModel) {
        this.activity.hideProgress();
        if (getChargeResultModel.getSuccess()) {
            // SubmitSuccessRunnable later reads this flag to decide whether to open the signature
            // screen.
            this.activity.mIsLoading = getChargeResultModel.getConfig().getRequireCloseoutSignature();
            ChargeActivity chargeActivity = this.activity;
            chargeActivity.mAdapter = (new ChargeAdapter(new ArrayList(getChargeResultModel.getData()), chargeActivity, chargeActivity));
            // Orientation 1 is vertical and false means not reversed; the adapter must already be
            // stored on the activity before the next line reads it.
            this.activity.mChargesListRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
            this.activity.mChargesListRecyclerView.setAdapter(this.activity.mAdapter);
            return;
        }
        Toast.makeText(this.activity, "Can not get charges!", Toast.LENGTH_LONG).show();
    }

    public ChargesLoadHandler(ChargeActivity chargeActivity) {
        this.activity = chargeActivity;
    }
}
