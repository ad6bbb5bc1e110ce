/*
 * Forwards log calls from the detector library to SdkUtils.logMessage at the matching Android
 * level. The library's module tag is put in front of each message. One shared instance serves all
 * callers.
 */
package com.gallevo.sdk.utilities;

import android.util.Log;

import app.util.SdkUtils;

import com.gallevo.sdk.cdetectorlib.CLoggerSinkIf;

/**
 * Forwards log messages from the detector library to the SDK logger.
 */
public class JLoggerSink extends CLoggerSinkIf {
    public static final String LOG_TAG = "JLoggerSink";

    /**
     * Created when the class loads, so one sink is shared by every user of this field.
     */
    public static final JLoggerSink instance = new JLoggerSink();

    /**
     * Each of the four overrides differs only in level and method name. All of them log under the
     * same LOG_TAG.
     */
    @Override
    public void logInfo(String moduleTag, String message) {
        SdkUtils.logMessage(LOG_TAG, "logInfo", Log.INFO, format(moduleTag, message), new Object[0]);
    }

    @Override
    public void logDebug(String moduleTag, String message) {
        SdkUtils.logMessage(LOG_TAG, "logDebug", Log.DEBUG, format(moduleTag, message), new Object[0]);
    }

    @Override
    public void logError(String moduleTag, String message) {
        SdkUtils.logMessage(LOG_TAG, "logError", Log.ERROR, format(moduleTag, message), new Object[0]);
    }

    @Override
    public void logWarn(String moduleTag, String message) {
        SdkUtils.logMessage(LOG_TAG, "logWarn", Log.WARN, format(moduleTag, message), new Object[0]);
    }

    /**
     * For example, tag "loc" and message "start" give "[loc] start". A null tag or message is
     * concatenated as the text "null".
     */
    public static String format(String tag, String message) {
        return "[" + tag + "] " + message;
    }
}
