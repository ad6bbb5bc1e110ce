package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screen of a job, opened from its row in the main screen's assigned list. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobActivityTest {
    private AppHost host;
    private JobRun run;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        run = new JobRun(host);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private DetailJobActivity open(String conf) throws Exception {
        run.logIn();
        View[] row = new View[1];
        // The row can appear some time after login. This wait only checks that it exists;
        // detailsArrow looks it up again.
        host.waitUntil("the row of " + conf, () -> (row[0] = run.assignedRow(conf)) != null);
        detailsArrow(conf).performClick();
        return run.awaitOpened(run.main, DetailJobActivity.class);
    }

    private View detailsArrow(String conf) {
        View row = run.assignedRow(conf);
        while (row.findViewById(R.id.iv_arrow_details) == null) row = (View) row.getParent();
        return row.findViewById(R.id.iv_arrow_details);
    }

    private String text(DetailJobActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void withAStopBetweenTheDropOffCommentIsTheLastStops() throws Exception {
        JsonArray stops = host.backend.job("100002").getAsJsonArray("stops");
        // Builds a three-stop job. A copy of stop 1 gets its own ID and comment; stop 1 itself
        // gets the Side entrance comment. add appends that same stop object and set puts the copy
        // at index 1, giving the order pickup, between, original. The drop-off comment must
        // therefore come from the last stop, not from the second.
        JsonObject between = stops.get(1).getAsJsonObject().deepCopy();
        between.addProperty("ID", "100002-between");
        between.addProperty("Comment", "Wait by the kiosk");
        stops.get(1).getAsJsonObject().addProperty("Comment", "Side entrance");
        stops.add(stops.get(1));
        stops.set(1, between);
        DetailJobActivity detail = open("100002");
        String comments = text(detail, R.id.stopDetailJobInfoCommentsTV);
        // Only the drop-off line is checked, because the comments view may hold more text than
        // that line.
        assertTrue(comments, comments.contains("Dropoff Comment: Side entrance"));
    }

    @Test
    public void tappingAJobShowsItsSectionsAndEachCollapses() throws Exception {
        DetailJobActivity detail = open("100002");
        assertEquals("First name: Dev", text(detail, R.id.stopDetailCustomerInfoFirstNameTV));
        assertEquals("Pickup time: December 16 11:00", text(detail, R.id.stopDetailJobInfoPickupTimeTV));
        assertEquals("Pickup address: Springfield Airport, Terminal B", text(detail, R.id.stopDetailJobInfoPickupAddressTV));
        assertEquals("Flight #: BA 212", text(detail, R.id.stopDetailAirLineInfoFlightNumTV));
        // Each pair is a section header and the content it toggles. One tap hides the content
        // (GONE) and a second tap shows it again (VISIBLE).
        for (int[] section : new int[][]{{R.id.ll_customer_info, R.id.contentCustomerInfor},
                {R.id.ll_job_info, R.id.contentJobInfor}, {R.id.ll_flight_infor, R.id.contentFlightInfor}}) {
            detail.findViewById(section[0]).performClick();
            assertEquals(View.GONE, detail.findViewById(section[1]).getVisibility());
            detail.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, detail.findViewById(section[1]).getVisibility());
        }
    }
}
