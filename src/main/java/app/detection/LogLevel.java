/*
 * Enumerates the SDK log levels. Each constant maps to a level of the SDK's own LogLevel type and
 * carries a priority and a cap of 1000. Each also has its own pending-entry list, lock object and
 * a handler slot that starts null.
 */
package app.detection;

import app.util.SdkUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public enum LogLevel {
    ERROR(com.gallevo.sdk.detection.LogLevel.Error, 25, 1000),
    WARN(com.gallevo.sdk.detection.LogLevel.Warn, 50, 1000),
    INFO(com.gallevo.sdk.detection.LogLevel.Info, 50, 1000),
    DEBUG(com.gallevo.sdk.detection.LogLevel.Debug, 50, 1000),
    VERBOSE(com.gallevo.sdk.detection.LogLevel.Verbose, 75, 1000);
    
    public final com.gallevo.sdk.detection.LogLevel hfLevel;
    public final int priority;
    public final int flushIntervalMs;
    /**
     * Enum constants are singletons, so each level's list and lock are shared process-wide, and
     * different levels never share a buffer.
     */
    public final List<SdkLogEntry> pendingEntries;
    public final Object lock;
    public LogHeader handler;

    private LogLevel(com.gallevo.sdk.detection.LogLevel hfLevel, int priority, int intervalMs) {
        this.hfLevel = hfLevel;
        this.priority = priority;
        this.flushIntervalMs = intervalMs;
        this.pendingEntries = new ArrayList<>();
        this.lock = new Object();
        this.handler = null;
    }

    /**
     * Returns the smaller of flushIntervalMs and the configured maxRetentionFiles. The config can lower the
     * 1000 cap but never raise it.
     */
    public int getLimit(Context context) {
        // The configured value is a short widened to int, and preferences and config are read
        // again on every call.
        int settingLimit = SdkUtils.getDebugSettings(SdkPreferences.getInstance(context).getSdkConfig()).maxRetentionFiles.shortValue();
        if (this.flushIntervalMs < settingLimit) {
            return this.flushIntervalMs;
        }
        return settingLimit;
    }
}
