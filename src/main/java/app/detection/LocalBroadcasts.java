package app.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's in-process broadcasts: one instance per process over the support library's
 * LocalBroadcastManager, so intents never leave the app.
 */
public final class LocalBroadcasts {

  private static LocalBroadcasts instance;

  private final LocalBroadcastManager manager;

  private LocalBroadcasts(Context context) {
    this.manager = LocalBroadcastManager.getInstance(new WorkerLooperContext(context.getApplicationContext()));
  }

  /**
   * LocalBroadcastManager delivers on its context's main looper. The SDK's receivers (trip manager,
   * state machine, detectors) must run on the worker thread (ZdHandler), so they are given its looper.
   */
  private static final class WorkerLooperContext extends ContextWrapper {
    WorkerLooperContext(Context base) {
      super(base);
    }

    @Override
    public Context getApplicationContext() {
      return this;
    }

    @Override
    public Looper getMainLooper() {
      return ThreadHandlers.getWorkerLooper();
    }
  }

  public static synchronized LocalBroadcasts getInstance(Context context) {
    if (instance == null) {
      instance = new LocalBroadcasts(context);
    }
    return instance;
  }

  /** Returns true when at least one receiver matched. */
  public boolean send(Intent intent) {
    return manager.sendBroadcast(intent);
  }

  public boolean sendBroadcast(Intent intent) {
    return send(intent);
  }

  public boolean broadcast(Intent intent) {
    return send(intent);
  }

  public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    manager.registerReceiver(receiver, filter);
  }

  public void register(BroadcastReceiver receiver, IntentFilter filter) {
    registerReceiver(receiver, filter);
  }

  public void unregisterReceiver(BroadcastReceiver receiver) {
    manager.unregisterReceiver(receiver);
  }
}
