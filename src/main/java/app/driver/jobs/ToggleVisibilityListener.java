package app.driver.jobs;

import android.view.View;

import com.mivetix.transitdriver.R;

/**
 * Expands or collapses the current-jobs list. The expanded flag, the plus/minus icon and the list
 * visibility change together. Changing only some of them would leave the icon out of step with the
 * list.
 */
public final class ToggleVisibilityListener implements View.OnClickListener {
    public final AssignedJobsFragment fragment;

    public ToggleVisibilityListener(AssignedJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AssignedJobsFragment.isExpanded(this.fragment)) {
            AssignedJobsFragment.setExpanded(this.fragment, false);
            AssignedJobsFragment.getExpanderImage(fragment).setImageResource(R.drawable.plus);
            AssignedJobsFragment.getRvCurrentJobs(fragment).setVisibility(View.GONE);
        } else {
            AssignedJobsFragment.setExpanded(this.fragment, true);
            AssignedJobsFragment.getExpanderImage(fragment).setImageResource(R.drawable.minus);
            AssignedJobsFragment.getRvCurrentJobs(fragment).setVisibility(View.VISIBLE);
        }
    }
}
