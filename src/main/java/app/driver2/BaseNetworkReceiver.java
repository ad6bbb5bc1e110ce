package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class BaseNetworkReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast reaches setOnDuty; its action and extras are not inspected.
        this.activity.setOnDuty();
    }

    public BaseNetworkReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
