/*
 * Fans local broadcasts out to a fixed list of metric handlers and, about once a day, saves each
 * handler's metric into the debug data store. The constructor builds the handler list, registers
 * one intent filter covering every action the handlers return from getPermissions, and seeds the
 * last-metric timestamp in preferences if it is unset. Each received intent first checks whether
 * more than 24 hours have passed since that stored timestamp. If so, each handler's non-null store
 * JSON is saved as an "SdkMetric" entry tagged with its metric type, and the timestamp is moved
 * forward. Only then is the intent passed to every handler in list order.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.detection.CentralDataStore;
import app.detection.DebugDataStore;
import app.detection.FilteredReceiver;
import app.detection.InternalDataReporter;
import app.detection.IntentHandler;
import app.detection.LocalBroadcasts;
import app.detection.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastDispatcher extends FilteredReceiver {

    public final Context           context;
    public final CentralDataStore  dataStore;
    public final SdkPreferences    prefs;
    /**
     * Filled by createReceivers in the constructor; its order is both the order handlers receive
     * intents and the order metric entries are written.
     */
    public List<IntentHandler>     receivers;
    /**
     * When false, handleIntent returns at once, so there is neither a metric flush nor delivery to
     * handlers.
     */
    public boolean                 isActive = true;

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (!this.isActive) {
            return;
        }
        long currTimestamp = Clock.currentTimeMillis();
        long timestamp = this.prefs.getLastSdkMetricTimestamp();
        // -1 means no timestamp is stored; using now as the start keeps the first window from
        // being measured from zero.
        if (timestamp == -1) {
            this.prefs.setLastSdkMetricTimestamp(currTimestamp);
            timestamp = currTimestamp;
        }

        // 1000 * 60 * 60 * 24 = 86,400,000 ms. Example: stored 1,000 and now 86,401,001 gives a
        // difference of 86,400,001, which is over the limit, so a flush happens; a difference of
        // exactly 86,400,000 does not.
        if (currTimestamp - timestamp > 1000 * 60 * 60 * 24) {
            for (IntentHandler receiver: receivers) {
                // A null result means the handler has nothing to report, and no entry is written
                // for it.
                JSONObject metricJson = receiver.createStore();
                if (metricJson != null) {
                    MetricType metricType = receiver.getStatus();
                    // Every payload in one flush covers the same window, from the stored timestamp
                    // to now.
                    JSONObject payload = InternalDataReporter.buildPayload(
                            this.prefs, timestamp, currTimestamp);
                    try {
                        // A failed put is swallowed, and the entry is still inserted without a
                        // metricType field.
                        payload.put("metricType", metricType.value);
                    } catch (JSONException ignored) {
                    }
                    this.dataStore.debugDataHelper.insert(
                            new DebugDataStore.DebugDataEntry("SdkMetric", payload, metricJson, -1L));
                }
            }
            // Moved forward once, after all handlers, so the next window starts here even when no
            // handler returned data.
            this.prefs.setLastSdkMetricTimestamp(currTimestamp);
        }

        // Delivery comes after the flush, so the saved metrics reflect state from before this
        // intent.
        for (IntentHandler receiver : receivers) {
            receiver.handleIntent(intent);
        }
    }

    public BroadcastDispatcher(Context context, CentralDataStore store) {
        this.context = context;
        this.dataStore = store;
        this.prefs = SdkPreferences.getInstance(context);

        // Seeding here makes the first daily window start when the dispatcher is built.
        if (this.prefs.getLastSdkMetricTimestamp() == -1) {
            this.prefs.setLastSdkMetricTimestamp(Clock.currentTimeMillis());
        }

        this.receivers = createReceivers(context, store);
        IntentFilter intentFilter = new IntentFilter();
        for (IntentHandler receiver : receivers) {
            for (String action: receiver.getPermissions()) {
                intentFilter.addAction(action);
            }
        }

        // Registration comes last, so the filter already holds every handler's actions and
        // receivers is set before any intent can arrive.
        register(LocalBroadcasts.getInstance(context), intentFilter);
    }

    /**
     * Only ActivityUsageMetricGenerator receives the data store; every other handler is built from
     * the context.
     */
    public static List<IntentHandler> createReceivers(Context context, CentralDataStore store) {
        List<IntentHandler> receiverList = new ArrayList<>();
        receiverList.add(new NetworkMetricGenerator(context));
        receiverList.add(new InDetectionStateMetricGenerator(context));
        receiverList.add(new GpsUsageMetricGenerator(context));
        receiverList.add(new CpuMetricGenerator(context));
        receiverList.add(new ActivityUsageMetricGenerator(store));
        receiverList.add(new JobSchedulerMetricGenerator(context));
        receiverList.add(new TsmTransitionMetricGenerator(context));
        receiverList.add(new DriveResumeMetricGenerator(context));
        receiverList.add(new DiskUsageMetricGenerator(context));
        receiverList.add(new PlayApiClientSuspendedMetricGenerator(context));
        receiverList.add(new PublicApiMetricGenerator(context));
        return receiverList;
    }

}
