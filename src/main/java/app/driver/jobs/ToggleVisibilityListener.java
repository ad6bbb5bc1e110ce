/*
 * Click handler that expands or collapses the assigned jobs list of AssignedJobsFragment.
 */
package app.driver.jobs;

import android.view.View;

import com.mivetix.transitdriver.R;

public final class ToggleVisibilityListener implements View.OnClickListener {
    public final AssignedJobsFragment fragment;

    public ToggleVisibilityListener(AssignedJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The expanded flag picks the branch. Collapsing sets the plus icon and hides the list,
        // and expanding sets minus and shows it, so the flag, the icon and the list's visibility
        // always change together.
        if (this.fragment.getExpanded()) {
            this.fragment.setExpanded(false);
            this.fragment.imgAssignedJobExpander.setImageResource(R.drawable.plus);
            this.fragment.rvCurrentJobs.setVisibility(View.GONE);
        } else {
            this.fragment.setExpanded(true);
            this.fragment.imgAssignedJobExpander.setImageResource(R.drawable.minus);
            this.fragment.rvCurrentJobs.setVisibility(View.VISIBLE);
        }
    }
}
