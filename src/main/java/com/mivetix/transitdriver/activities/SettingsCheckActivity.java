package com.mivetix.transitdriver.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

import app.driver.notifications.NotificationIds;

/**
 * Requests a missing setting from the user: either the location permission or the resolution
 * of a Google Play Services settings error.
 * <p>
 * The setting to check is passed as the action of the intent that starts this
 * class. Contextual data is passed along with the intent.
 * After the permission request, MainActivity is started again.
 * </p>
 */
public class SettingsCheckActivity extends AppCompatActivity {

    /**
     * These codes only need to differ, so that each result callback can be matched to its request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 42;
    private static final int REQUEST_CHECK_SETTINGS = 43;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.getAction() != null) {
            // Runtime permission requests exist only from API 23; on older versions this action
            // requests nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    "location_permission_error".equals(intent.getAction())) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            }

            if ("google_play_setting_error".equals(intent.getAction())) {
                // The "DATA" extra must be present; without it this line throws.
                Status status = ((LocationSettingsResult) intent.getParcelableExtra("DATA")).getStatus();
                int statusCode = status.getStatusCode();
                // Code 0 is only logged. A dialog is shown only for code 6 when a resolution is
                // attached.
                if (statusCode != 0) {
                    try {
                        // 6: a resolution by the user is required
                        if (statusCode == 6 && status.getResolution() != null) {
                            startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0);
                        }
                    } catch (IntentSender.SendIntentException ignored) {
                        // Failed to launch the dialog to enable the settings
                        finish();
                    }
                } else {
                    Log.d("GALLEVO_DEBUG", "Success received when expectederror from Google Play Services");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code still restart MainActivity and finish.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                NotificationManager notificationManager =
                        (NotificationManager) getApplicationContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    // The notification is cancelled only when the permission was granted.
                    notificationManager.cancel(NotificationIds.ID);
                }
            }
        }
        // MainActivity restarts whether the permission was granted or denied.
        startActivity(new Intent(SettingsCheckActivity.this, MainActivity.class));
        finish();
    }
}
