/*
 * Erases the SDK's local state, but only when the SDK is not set up. It resets preferences,
 * deletes the SDK databases, clears in-memory log entries, tears down the broadcast receivers, and
 * removes the SDK directory and the transit grid files. Success is returned once every step has
 * run.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.IntentHandler;
import app.detection.LogLevel;
import app.detection.SdkPreferences;
import app.detection.GallevoImpl;
import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;

import java.util.ArrayList;
import java.util.List;

public class WipeOutTask extends GallevoImpl.CallbackTask {

    public final Context context;

    public WipeOutTask(CompletionListener completionListener, Context context) {
        super(completionListener);
        this.context = context;
    }

    @Override
    public OperationResult runTask() {
        // Refused with GALLEVO_SDK_NOT_TORN_DOWN while the SDK is set up, before anything is
        // touched.
        if (GallevoImpl.isSdkSetup(context)) {
            SdkUtils.logMessage("GallevoImpl", "doOnHandler", Log.DEBUG, "Wipe out request denied since SDK is setup");
            return OperationResult.error(SdkError.GALLEVO_SDK_NOT_TORN_DOWN, "Cannot wipe out while sdk is running.");
        }

        SdkPreferences.getInstance(this.context).reset();

        List<String> gallevoDatabaseNames = new ArrayList<>();

        final String[] databaseList = context.databaseList();
        for (String dbName : databaseList) {
            // Only databases whose names start with the SDK prefix are collected; they are deleted
            // in a second pass.
            if (dbName.startsWith("com.gallevo.sdk.db.")) {
                gallevoDatabaseNames.add(dbName);
            }
        }

        for (String dbName : gallevoDatabaseNames) {
            context.deleteDatabase(dbName);
        }

        // Wipeout logs by LogLevel's in memory
        {
            LogLevel[] allLogLevels = LogLevel.values();
            for (LogLevel logLevel : allLogLevels) {
                logLevel.pendingEntries.clear();
            }
        }

        // Tear down all the receivers
        {
            // Receivers are built with a null second argument only so that onTearDown can be
            // called on each one.
            List<IntentHandler> intentHandlers = BroadcastDispatcher.createReceivers(
                    this.context, null);
            for (IntentHandler handler : intentHandlers) {
                handler.onTearDown();
            }
        }

        SdkUtils.deleteRecursively(SdkUtils.getSdkDirectory(context));

        // Only files carrying the transit grid prefix in that directory are removed.
        SdkUtils.deleteFilesWithPrefix(TransitGridStore.Companion.getFilesDirectory(context),
                TransitGridStore.filePrefix);

        return OperationResult.success();
    }
}
