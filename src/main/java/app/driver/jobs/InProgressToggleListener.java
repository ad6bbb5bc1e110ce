/*
 * Click handler that expands or collapses the in-progress jobs section of CurrentJobFragment. It
 * keeps the fragment's expanded flag, the expander icon and the layout's visibility in step.
 */
package app.driver.jobs;

import android.view.View;
import android.widget.LinearLayout;

import com.mivetix.transitdriver.R;

import app.driver.ResourceIds;

public final class InProgressToggleListener implements View.OnClickListener {
    public final CurrentJobFragment fragment;

    public InProgressToggleListener(CurrentJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Collapsing shows the plus icon and hides the layout, and expanding shows minus and
        // reveals it. The flag and icon change even when the cached layout is missing, and only
        // the visibility step is skipped then.
        if (this.fragment.getExpanded()) {
            this.fragment.setExpanded(false);
            this.fragment.imgInprogressJobExpander.setImageResource(R.drawable.plus);
            LinearLayout inProgressLayout = (LinearLayout) this.fragment.findViewByIdCached(ResourceIds.layout_inprogress_jobs);
            if (inProgressLayout != null) {
                inProgressLayout.setVisibility(View.GONE);

            }

        } else {
            this.fragment.setExpanded(true);
            this.fragment.imgInprogressJobExpander.setImageResource(R.drawable.minus);
            LinearLayout inProgressLayout = (LinearLayout) this.fragment.findViewByIdCached(ResourceIds.layout_inprogress_jobs);
            if (inProgressLayout != null) {
                inProgressLayout.setVisibility(View.VISIBLE);

            }

        }
    }

}
