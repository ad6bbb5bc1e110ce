/*
 * Expands or collapses one of three sections on the job-detail screen: customer info, job info or
 * flight info, chosen by the action id. Each branch reads the section's expanded flag from the
 * activity and swaps the expander icon between minus and plus. It shows or hides the matching
 * content layout, then writes back the negated flag. The flag lives in the activity, not in this
 * listener, so every listener for the same section sees one shared state. Icon and visibility
 * change before the flag is flipped, and the flag is read again when flipping.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.driver.ResourceIds;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.DetailJobActivity;

public final class DetailSectionToggleListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Id 0 is customer info, 1 is job info and 2 is flight info; other ids do nothing.
        switch (actionId) {
            case 0:
                DetailJobActivity customerActivity = (DetailJobActivity) activity;
                // If the section is collapsed, it expands with a minus icon and VISIBLE content.
                // Otherwise it shows a plus icon and sets the content to GONE, which also removes
                // its space from the layout.
                if (!DetailJobActivity.isCustomerInfoExpanded(customerActivity)) {
                    ((ImageView) customerActivity.findCachedView(ResourceIds.jobDetailCustomerInfoExpanderIV))
                            .setImageResource(R.drawable.minus);
                    ((LinearLayout) customerActivity.findCachedView(ResourceIds.contentCustomerInfor))
                            .setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) customerActivity.findCachedView(ResourceIds.jobDetailCustomerInfoExpanderIV))
                            .setImageResource(R.drawable.plus);
                    ((LinearLayout) customerActivity.findCachedView(ResourceIds.contentCustomerInfor))
                            .setVisibility(View.GONE);
                }
                // Re-reads the still-unchanged flag and stores its negation, so false before the
                // click becomes true, matching the VISIBLE state just set.
                DetailJobActivity.setCustomerInfoExpanded(
                        customerActivity, !DetailJobActivity.isCustomerInfoExpanded(customerActivity));
                break;

            case 1:
                DetailJobActivity jobInfoActivity = (DetailJobActivity) activity;
                // Same pattern as the customer section, using the job-info expander and content
                // views.
                if (!DetailJobActivity.isJobInfoExpanded(jobInfoActivity)) {
                    ((ImageView) jobInfoActivity.findCachedView(ResourceIds.jobDetailJobInfoExpanderIV))
                        .setImageResource(R.drawable.minus);
                    ((LinearLayout) jobInfoActivity.findCachedView(ResourceIds.contentJobInfor))
                        .setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) jobInfoActivity.findCachedView(ResourceIds.jobDetailJobInfoExpanderIV))
                        .setImageResource(R.drawable.plus);
                    ((LinearLayout) jobInfoActivity.findCachedView(ResourceIds.contentJobInfor))
                        .setVisibility(View.GONE);
                }

                DetailJobActivity.setJobInfoExpanded(
                        jobInfoActivity, !DetailJobActivity.isJobInfoExpanded(jobInfoActivity));
                break;

            case 2:
                DetailJobActivity flightActivity = (DetailJobActivity) activity;
                // Same pattern again, using the airline expander icon and the flight content
                // views.
                if (!DetailJobActivity.isFlightInfoExpanded(flightActivity)) {
                    ((ImageView) flightActivity.findCachedView(ResourceIds.jobDetailAirlineExpanderIV))
                        .setImageResource(R.drawable.minus);
                    ((LinearLayout) flightActivity.findCachedView(ResourceIds.contentFlightInfor))
                        .setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) flightActivity.findCachedView(ResourceIds.jobDetailAirlineExpanderIV))
                        .setImageResource(R.drawable.plus);
                    ((LinearLayout) flightActivity.findCachedView(ResourceIds.contentFlightInfor))
                        .setVisibility(View.GONE);
                }

                DetailJobActivity.setFlightInfoExpanded(
                        flightActivity, !DetailJobActivity.isFlightInfoExpanded(flightActivity));
                break;
        }
    }

    /**
     * Picks the section to toggle and is set once.
     */
    public final int actionId;
    /**
     * Must be a DetailJobActivity when clicked; each branch casts it.
     */
    public final Object activity;
    public DetailSectionToggleListener(int actionId, Object activity) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
