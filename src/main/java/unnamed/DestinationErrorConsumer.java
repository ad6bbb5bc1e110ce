/*
 * RxJava error consumer for two stop-arrival failures. Both modes hide the loading indicator on
 * the optional BaseActivity and show a long Toast with the error's message, using the activity of
 * the fragment held by the StopArrivalClickListener target. Mode 0 reports that the destination
 * could not be set and then asks that fragment to schedule a refresh; mode 1 reports that the
 * current location could not be read and schedules nothing.
 */
package unnamed;

import android.widget.Toast;

import app.driver.jobs.StopArrivalClickListener;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class DestinationErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final Object target;
    public final Object activity;
    public final int mode;

    public DestinationErrorConsumer(int i, Object target, Object activity) {
        this.mode = i;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Throwable error = (Throwable) obj;
                BaseActivity baseActivity = (BaseActivity) this.activity;
                // A null activity only skips hiding the loading indicator; the Toast below uses
                // the fragment's activity instead.
                if (baseActivity != null) {
                    baseActivity.hideLoading();
                }
                Toast.makeText(((StopArrivalClickListener) this.target).fragment.getActivity(), "Cant not set destination: " + error.getMessage(), Toast.LENGTH_LONG).show();
                ((StopArrivalClickListener) this.target).fragment.scheduleRefresh();
                return;
            case 1:
                Throwable error2 = (Throwable) obj;
                BaseActivity baseActivity2 = (BaseActivity) this.activity;
                if (baseActivity2 != null) {
                    baseActivity2.hideLoading();
                }
                Toast.makeText(((StopArrivalClickListener) this.target).fragment.getActivity(), "Your location is not close enough to the drop off location. But application can't retrieve your current location: " + error2.getMessage(), Toast.LENGTH_LONG).show();
                return;
                default:
                    throw null;
        }
    }
}
