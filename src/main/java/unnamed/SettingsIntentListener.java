/*
 * Opens a system settings screen from the given Context. Id 0 goes to location source settings, id
 * 1 to Wi-Fi settings, and other ids do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class SettingsIntentListener implements View.OnClickListener {


    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                Intent settingsIntent =
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                ((Context) context).startActivity(settingsIntent);
                break;

            case 1:
                Intent wifiSettingsIntent =
                        new Intent(Settings.ACTION_WIFI_SETTINGS);

                ((Context) context).startActivity(wifiSettingsIntent);
                break;

        }
    }

    /**
     * Cast to Context at click time and used only to start the settings screen.
     */
    public final Object context;
    /**
     * Picks which settings screen opens.
     */
    public final int actionId;
    public SettingsIntentListener(int actionId, Object context) {
        this.actionId = actionId;
        this.context = context;
    }
}
