/*
 * Robolectric tests of the current-jobs screen after login. setUp logs in through AppHost and
 * waits until the assigned list holds two rows. Each test then changes job statuses at the host's
 * backend, or clicks the section expanders, and checks what the screen shows. The helpers read the
 * app's own views: pullToRefresh fires the refresh listener the app registered, and inProgress
 * reads the labels of the in-progress rows. tearDown stops the host after every test.
 */
package app.driver.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentJobFragmentTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.logIn("driver1", "secret1", false);
        // The null check comes first, so the && stops before the cast and getAdapter call while
        // the list is not inflated yet.
        host.waitUntil("the job list", () -> main.findViewById(R.id.rv_current_jobs) != null
                && ((RecyclerView) main.findViewById(R.id.rv_current_jobs)).getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.view_joblist);
        // Fetches SwipeRefreshLayout's private listener by reflection and calls onRefresh on it,
        // which runs the app's refresh without a swipe gesture. This relies on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The confirmation labels of the in-progress jobs shown, top to bottom. */
    private List<String> inProgress() {
        ViewGroup layout = main.findViewById(R.id.layout_inprogress_jobs);
        List<String> shown = new ArrayList<>();
        // Each child row is expected to hold a tv_confirmation_number TextView. Rows are read in
        // child order.
        for (int i = 0; i < layout.getChildCount(); i++)
            shown.add(((TextView) layout.getChildAt(i).findViewById(R.id.tv_confirmation_number)).getText().toString());
        return shown;
    }

    @Test
    public void pullToRefreshShowsTheActiveJobsInProgressSortedByConfirmationNumber() throws Exception {
        host.backend.job("100002").addProperty("status", "EnRoute");
        host.backend.job("100001").addProperty("status", "OnLocation");
        // 100002 is changed before 100001, so the ascending order asserted below comes from
        // sorting, not from the order of the status changes.
        pullToRefresh();
        host.waitUntil("the in-progress jobs", () -> inProgress().size() == 2);
        assertEquals(List.of("Conf #100001", "Conf #100002"), inProgress());
        // With both jobs in progress, the assigned section is expected hidden and the in-progress
        // expander shown.
        assertEquals(View.GONE, main.findViewById(R.id.cj_ln_assigned_jobs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cj_Inprogress_ExpanderView).getVisibility());
    }

    @Test
    public void theExpandersFoldAndUnfoldTheirSections() throws Exception {
        View assigned = main.findViewById(R.id.rv_current_jobs);
        // Each expander toggles only its own section, so a second click brings it back to VISIBLE.
        main.findViewById(R.id.cj_AssignedJobs_ExpanderView).performClick();
        assertEquals(View.GONE, assigned.getVisibility());
        main.findViewById(R.id.cj_AssignedJobs_ExpanderView).performClick();
        assertEquals(View.VISIBLE, assigned.getVisibility());

        View inProgress = main.findViewById(R.id.layout_inprogress_jobs);
        main.findViewById(R.id.cj_Inprogress_ExpanderView).performClick();
        assertEquals(View.GONE, inProgress.getVisibility());
        main.findViewById(R.id.cj_Inprogress_ExpanderView).performClick();
        assertEquals(View.VISIBLE, inProgress.getVisibility());
    }
}
