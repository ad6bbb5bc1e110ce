/*
 * Lists job list filters with each one's label string resource; ONLY_OPENED is its single value.
 */
package app.driver.jobs2;

import com.mivetix.transitdriver.R;

public enum JobStatusFilter {
    ONLY_OPENED(R.string.status_only_opened);

    /** The label resource.  */
    public final int labelResId;

    private JobStatusFilter(int labelResId) {
        this.labelResId = labelResId;
    }

}
