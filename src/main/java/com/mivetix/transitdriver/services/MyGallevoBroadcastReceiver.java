/*
 * Receives settings and drive callbacks through its DriveEventReceiver base, each with a Context.
 * On a settings change it writes the reported error and warning flags into the SessionPreferences
 * singleton and then asks the GallevoAlertManager singleton to refresh its issue notifications.
 */
package com.mivetix.transitdriver.services;

import android.content.Context;
import android.util.Log;

import app.driver.switches.SessionPreferences;
import app.driver.switches.GallevoAlertManager;
import app.trip.AccidentInfo;
import app.trip.DriveStartInfo;
import app.trip.DriveEventReceiver;
import app.trip.DriveSummary;

import com.gallevo.sdk.AnalyzedDriveInfo;
import com.gallevo.sdk.EstimatedDriveInfo;

/**
 * Only the settings callback changes state. The drive callbacks just log under "GALLEVO_DEBUG".
 */
public class MyGallevoBroadcastReceiver extends DriveEventReceiver {

    /**
     * Both flags are stored as given and replace earlier values, so a false overwrites a stored
     * true.
     */
    @Override
    public void onGallevoSettingsConfigChanged(Context context, boolean errorsFound, boolean warningsFound) {
        Log.d("GALLEVO_DEBUG", "onGallevoSettingsConfigChanged");

        // Store the reported flags, then refresh the issue notifications.
        SessionPreferences preferences = SessionPreferences.getInstance(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read during the refresh below already sees both new values.
        preferences.prefs.edit().putBoolean("errorsFound", errorsFound).apply();
        preferences.prefs.edit().putBoolean("warningsFound", warningsFound).apply();

        // Runs on every settings change, even when both flags are false.
        GallevoAlertManager.getInstance().refreshIssueNotifications(context);
    }

    /**
     * The info objects passed to the drive callbacks are never read, so no drive data is kept.
     */
    @Override
    public void onDriveStart(Context context, DriveStartInfo driveStartInfo) {
        Log.d("GALLEVO_DEBUG", "onDriveStart");
    }

    @Override
    public void onDriveResume(Context context, DriveSummary driveSummary) {
        Log.d("GALLEVO_DEBUG", "onDriveResume");
    }

    @Override
    public void onDriveEnd(Context context, EstimatedDriveInfo estimatedDriveInfo) {
        Log.d("GALLEVO_DEBUG", "onDriveEnd");
    }

    @Override
    public void onAccident(Context context, AccidentInfo accidentInfo) {
        Log.d("GALLEVO_DEBUG", "onAccident");
    }

    @Override
    public void onDriveAnalyzed(Context context, AnalyzedDriveInfo analyzedDriveInfo) {
        Log.d("GALLEVO_DEBUG", "onDriveAnalyzed");
    }
}
