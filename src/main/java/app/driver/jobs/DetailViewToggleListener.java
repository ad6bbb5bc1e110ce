/*
 * Click handler that switches the fragment's cached detail layout between shown and gone.
 */
package app.driver.jobs;

import android.view.View;
import android.widget.LinearLayout;

import app.driver.ResourceIds;

public final class DetailViewToggleListener implements View.OnClickListener {
    public final InProgressJobsFragment fragment;

    public DetailViewToggleListener(InProgressJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout detailView = (LinearLayout) this.fragment.findCachedView(ResourceIds.ll_detail_view);
        LinearLayout toggledView;
        // Visibility 8 is View.GONE, so a gone view is shown. Any other state, including
        // INVISIBLE, takes the hide branch, as does a null first lookup.
        if (detailView != null && detailView.getVisibility() == 8) {
            toggledView = (LinearLayout) this.fragment.findCachedView(ResourceIds.ll_detail_view);
            // The view is looked up again, and if the fragment has no cached layout the click does
            // nothing.
            if (toggledView == null) {
                return;
            }

            toggledView.setVisibility(View.VISIBLE);
        } else {
            toggledView = (LinearLayout) this.fragment.findCachedView(ResourceIds.ll_detail_view);
            if (toggledView == null) {
                return;
            }

            toggledView.setVisibility(View.GONE);
        }

    }

}
