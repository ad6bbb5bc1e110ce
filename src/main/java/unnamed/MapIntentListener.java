/*
 * Opens an external map app at the fragment's current stop. Each branch asks
 * InProgressJobsFragment for the current stop and reads latitude, longitude and the street
 * address. It builds a URI of the form geo:lat,lng?q=label and starts a chooser, so the driver
 * picks which app handles ACTION_VIEW. All three action ids run identical code, so several buttons
 * can share it. The stop is looked up three separate times, once per value.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.driver.jobs.InProgressJobsFragment;

import com.mivetix.transitdriver.models.Address;
import com.mivetix.transitdriver.models.Stops;

public final class MapIntentListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                InProgressJobsFragment fragment = (InProgressJobsFragment) presenter;
                // A null stop or address makes this value null. StringBuilder then appends the
                // text "null" into the URI rather than failing.
                Stops latitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address latitudeAddress = latitudeStop != null ? latitudeStop.getAddress() : null;
                String latitude = latitudeAddress != null ? String.valueOf(latitudeAddress.getLatitude()) : null;
                Stops longitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address longitudeAddress = longitudeStop != null ? longitudeStop.getAddress() : null;
                String longitude = longitudeAddress != null ? String.valueOf(longitudeAddress.getLongitude()) : null;
                Stops labelStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address labelAddress = labelStop != null ? labelStop.getAddress() : null;
                // The label goes through Uri.encode, so spaces, commas and other reserved
                // characters in the address stay inside the query part.
                String label = labelAddress != null ? labelAddress.getAddress() : null;
                // Latitude 40.7, longitude -74.0 and label "5 Main St" give
                // geo:40.7,-74.0?q=5%20Main%20St.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder()
                    .append("geo:")
                    .append(latitude)
                    .append(",")
                    .append(longitude)
                    .append("?q=")
                    .append(Uri.encode(label))
                    .toString())
                );
                // Started from the fragment with a null options Bundle, behind a chooser titled
                // with a literal string.
                fragment.startActivity(
                        Intent.createChooser(mapIntent, "Select an application"), null);
                break;
            }

            // Same steps as id 0.
            case 1: {
                InProgressJobsFragment fragment = (InProgressJobsFragment) presenter;
                Stops latitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address latitudeAddress = latitudeStop != null ? latitudeStop.getAddress() : null;
                String latitude = latitudeAddress != null ? String.valueOf(latitudeAddress.getLatitude()) : null;
                Stops longitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address longitudeAddress = longitudeStop != null ? longitudeStop.getAddress() : null;
                String longitude = longitudeAddress != null ? String.valueOf(longitudeAddress.getLongitude()) : null;
                Stops labelStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address labelAddress = labelStop != null ? labelStop.getAddress() : null;
                String label = labelAddress != null ? labelAddress.getAddress() : null;
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder()
                    .append("geo:")
                    .append(latitude)
                    .append(",")
                    .append(longitude)
                    .append("?q=")
                    .append(Uri.encode(label))
                    .toString())
                );
                fragment.startActivity(
                        Intent.createChooser(mapIntent, "Select an application"), null);
                break;
            }

            // Same steps as id 0.
            case 2: {
                InProgressJobsFragment fragment = (InProgressJobsFragment) presenter;
                Stops latitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address latitudeAddress = latitudeStop != null ? latitudeStop.getAddress() : null;
                String latitude = latitudeAddress != null ? String.valueOf(latitudeAddress.getLatitude()) : null;
                Stops longitudeStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address longitudeAddress = longitudeStop != null ? longitudeStop.getAddress() : null;
                String longitude = longitudeAddress != null ? String.valueOf(longitudeAddress.getLongitude()) : null;
                Stops labelStop = InProgressJobsFragment.getCurrentStop(fragment);
                Address labelAddress = labelStop != null ? labelStop.getAddress() : null;
                String label = labelAddress != null ? labelAddress.getAddress() : null;
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder()
                    .append("geo:")
                    .append(latitude)
                    .append(",")
                    .append(longitude)
                    .append("?q=")
                    .append(Uri.encode(label))
                    .toString())
                );
                fragment.startActivity(
                        Intent.createChooser(mapIntent, "Select an application"), null);
                break;
            }
        }
    }

    /**
     * Picks among identical branches; an id outside 0 to 2 does nothing.
     */
    public final int actionId;
    /**
     * An InProgressJobsFragment, cast at click time.
     */
    public final Object presenter;
    public MapIntentListener(int actionId, Object presenter) {
        this.actionId = actionId;
        this.presenter = presenter;
    }
}
