/*
 * Success handler for the stop request. It logs the reply and schedules a fragment refresh whether
 * or not the reply reports success.
 */
package app.driver.jobs;

import android.util.Log;

import com.mivetix.transitdriver.models.RequestResultModel;

import io.reactivex.functions.Consumer;

public final class StopClosedLogger implements Consumer<RequestResultModel> {
    public final StartStopClickListener owner;

    public StopClosedLogger(StartStopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(RequestResultModel it) {
        Log.d("Close stop", it.toString());
        this.owner.fragment.scheduleRefresh();
    }
}
