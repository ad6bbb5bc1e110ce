package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.charge.ChargeAdapter;
import app.driver.jobs2.AppLog;

/** The charge screen a drop-off opens: the job's charges, edited within their limits, verified and submitted. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private AppHost host;
    private ChargeActivity charges;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logs driver1 in, works job 100001 to its drop-off and taps Drop off. The returned screen
        // is the one Robolectric built from the intent the main screen started.
        charges = new JobRun(host).chargesOf100001();
        // The charges arrive asynchronously. The three rows are the job's charges, and field() can
        // find a row only among the laid-out children.
        host.waitUntil("the charges", () -> rows().getChildCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private RecyclerView rows() {
        RecyclerView list = charges.findViewById(R.id.rv_ChargesList);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out into a
        // 1000 by 3000 box on every call. Without this, getChildCount stays 0 and no row is found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** The value field of the charge row with the given name. */
    private EditText field(String name) {
        RecyclerView list = rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the display name they show. A name that is not among the
            // laid-out rows ends in the AssertionError below.
            if (((TextView) row.findViewById(R.id.text_display_name)).getText().toString().equals(name))
                return row.findViewById(R.id.edit_charge_value);
        }
        throw new AssertionError("no row " + name);
    }

    private void type(String name, String value) throws Exception {
        field(name).setText(value);
        // The always-true wait only lets the main looper and background work process the text
        // change, so the total and the adapter's value are updated before the caller reads them.
        host.waitUntil("the edit", () -> true);
    }

    private double submittedValue(String name) {
        for (JsonElement e : host.backend.job("100001").getAsJsonArray("charges"))
            if (e.getAsJsonObject().get("DisplayName").getAsString().equals(name)) return e.getAsJsonObject().get("Value").getAsDouble();
        throw new AssertionError("no charge " + name);
    }

    @Test
    public void editedChargesAreVerifiedAndSubmitted() throws Exception {
        // Base fare is shown but cannot be edited; only Tolls is changed below.
        assertFalse(field("Base fare").isEnabled());
        type("Tolls", "12.5");
        // The worked total: Base fare 45 + Tolls 12.5 + Parking 0 = 57.5.
        assertEquals("$57.5", ((TextView) charges.findViewById(R.id.textTotal)).getText().toString());
        charges.findViewById(R.id.buttonSubmit).performClick();
        // Submit does not send anything at once. It opens a verification dialog, and only its
        // positive button leads to the closeout.
        AlertDialog verify = ((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertTrue(verify.isShowing());
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil("the closeout", () -> host.backend.job("100001").get("status").getAsString().equals("Completed"));
        assertEquals(12.5, submittedValue("Tolls"), 0);
        assertEquals(45.0, submittedValue("Base fare"), 0);
        host.waitUntil("the confirmation", () -> charges.isFinishing());
        assertEquals("Charges submitted!", ShadowToast.getTextOfLatestToast());
        // AppLog's shared state records the submission as well.
        assertTrue(AppLog.getState().chargesSubmitted);
    }

    @Test
    public void theVerificationShowsEachValueInDollarsAndCents() throws Exception {
        type("Tolls", "12.25");
        charges.findViewById(R.id.buttonSubmit).performClick();
        // android.R.id.message is the AlertDialog's message view. The check expects each charge as
        // name, colon and a two-decimal dollar amount followed by a newline.
        TextView shown = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Tolls: $12.25\n"));
    }

    @Test
    public void aValuePastItsLimitLeavesThePreviousValue() throws Exception {
        type("Parking", "20");
        // 20 was accepted first; 75 is refused, so the field keeps 20 and the total is 45 + 0 + 20
        // = 65.0.
        type("Parking", "75");
        assertEquals("$65.0", ((TextView) charges.findViewById(R.id.textTotal)).getText().toString());
        charges.findViewById(R.id.buttonSubmit).performClick();
        AlertDialog verify = ((AlertDialog) ShadowAlertDialog.getLatestDialog());
        TextView shown = verify.findViewById(android.R.id.message);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Parking: $20.00"));
        verify.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0.0, submittedValue("Parking"), 0);
    }

    /** A scrolled list binds a row's holder to another charge: the row then shows and keeps that charge's value. */
    @Test
    public void aRowReboundToAnotherChargeStartsFromThatChargesValue() throws Exception {
        type("Tolls", "12.5");
        // Finds the holder of the Tolls row through its value field's parent view.
        RecyclerView.ViewHolder tollsRow = rows().getChildViewHolder((View) field("Tolls").getParent());
        int parking = 0;
        while (!charges.mAdapter.getData().get(parking).getDisplayName().equals("Parking")) parking++;
        // Binding the Tolls holder to Parking's position does what a recycled row does during a
        // scroll.
        charges.mAdapter.bindViewHolder((ChargeAdapter.ChargeHolder) tollsRow, parking);
        host.waitUntil("the rebind", () -> true);
        // The row now shows Parking's 0.0, not the 12.5 typed for Tolls. The total stays 57.5, so
        // the rebind wrote nothing back into either charge.
        assertEquals("0.0", ((EditText) tollsRow.itemView.findViewById(R.id.edit_charge_value)).getText().toString());
        assertEquals("$57.5", ((TextView) charges.findViewById(R.id.textTotal)).getText().toString());
    }
}
