package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.driver.jobs2.AppLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppHost host;
    private MainActivity main;
    /** Sounds the app played (the job-offer beep). */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric asks this provider about each data source a MediaPlayer is given. Recording
        // the source counts the beeps, and a 500 ms duration with no preparation delay lets
        // playback go ahead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        host = new AppHost();
        main = host.logIn("driver1", "secret1", true);
        // The two assigned jobs, 100001 and 100002, are the state every test starts from.
        host.waitUntil("the job list", () -> assignedJobs().size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The confirmation numbers the list shows, top to bottom. */
    private static List<String> shown(RecyclerView list) {
        // An exact 1000 px width and a height of at most 10000 px let the list lay out its rows.
        // Without a measure and layout pass, Robolectric leaves the list with no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 10000);
        List<String> confirmations = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            confirmations.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_confirmation_number)).getText().toString());
        return confirmations;
    }

    private List<String> assignedJobs() {
        RecyclerView list = main.findViewById(R.id.rv_current_jobs);
        // Until the list fragment is shown, findViewById returns null and the result is empty, so
        // waits on this just keep polling.
        return list == null ? new ArrayList<>() : shown(list);
    }

    private boolean overlayShown() {
        // getDialog is the loading overlay, which counts only while it is showing.
        return main.getDialog() != null && main.getDialog().isShowing();
    }

    private static Dialog offer() {
        // The app keeps its current offer dialog in AppLog's shared state. A dismissed dialog
        // counts as no offer.
        Dialog dialog = AppLog.getState().jobOfferDialog;
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String offeredConfirmation() {
        return ((TextView) offer().findViewById(R.id.text_confirmation_number)).getText().toString();
    }

    private boolean onDutyShown() {
        // On and off duty are two views with opposite visibility. Both helpers check both views,
        // so a screen caught mid-switch matches neither.
        return main.findViewById(R.id.state_enabled).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.state_disabled).getVisibility() == View.GONE;
    }

    private boolean offDutyShown() {
        return main.findViewById(R.id.state_enabled).getVisibility() == View.GONE
                && main.findViewById(R.id.state_disabled).getVisibility() == View.VISIBLE;
    }

    /**
     * The drawer's duty control, pressed until the service reports the wanted duty. The screen and the backend start on
     * duty; going on duty anew passes through off duty, and the backend offers a driver coming on duty the open jobs.
     */
    private void setDuty(boolean on) throws Exception {
        // Worked case after login, when the screen shows on duty: setDuty(true) first calls
        // setDuty(false), which presses once and waits for off duty. It then presses again and
        // waits for on duty, two presses in all.
        if (on && onDutyShown()) setDuty(false);
        main.findViewById(R.id.dutyControl).performClick();
        host.waitUntil(on ? "on duty" : "off duty", on ? this::onDutyShown : this::offDutyShown);
    }

    private void advance(long seconds) {
        // idleFor moves the main looper's clock by the given seconds and runs every task due in
        // that span, so timers such as the offer countdown fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void afterLoginTheCurrentListShowsTheAssignedJobs() throws Exception {
        assertEquals(List.of("100001", "100002"), assignedJobs());
        RecyclerView list = main.findViewById(R.id.rv_current_jobs);
        assertEquals("CarAssign", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("100 Main St, Springfield", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pickup_address)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.cj_lnv_nojobs).getVisibility());
        assertFalse("the loading overlay is gone once the list came", overlayShown());
    }

    @Test
    public void theLoginOpensOneSocketAndAPauseAndResumeOfTheMainScreenNoSecond() throws Exception {
        assertEquals(1, host.backend.openSockets("driver1"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Clearing the list means the wait below sees only a list that arrived after the resume.
        AppLog.getState().jobs = null;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // the list the resume asks for comes over the socket the service holds then
        host.waitUntil("the job list", () -> AppLog.getState().jobs != null);
        assertEquals(1, host.backend.openSockets("driver1"));
    }

    @Test
    public void theDutyControlAsksTheServiceAndItsAnswerFlipsTheDutyViews() throws Exception {
        assertTrue(onDutyShown());
        main.findViewById(R.id.dutyControl).performClick();
        host.waitUntil("off duty", this::offDutyShown);
        assertFalse(host.backend.driver("driver1").onDuty);
        main.findViewById(R.id.dutyControl).performClick();
        host.waitUntil("on duty", this::onDutyShown);
        assertTrue(host.backend.driver("driver1").onDuty);
    }

    @Test
    public void anAcceptedOfferJoinsTheCurrentListAndTheNextOfferShows() throws Exception {
        setDuty(true);
        host.waitUntil("the offer", () -> offer() != null);
        assertEquals("100004", offeredConfirmation());
        assertEquals("250 Park Ave, Springfield", ((TextView) offer().findViewById(R.id.pickup_address)).getText().toString());
        // One beep for the first offer, counted by the provider installed in setUp.
        assertEquals(1, sounds.size());

        offer().findViewById(R.id.button_accept).performClick();
        host.waitUntil("the accepted job in the list", () -> assignedJobs().contains("100004"));
        assertEquals("CarAssign", host.backend.job("100004").get("status").getAsString());
        host.waitUntil("the next offer", () -> offer() != null);
        assertEquals("100005", offeredConfirmation());
    }

    @Test
    public void rejectingAnswersTheOfferAndRejectAndOffDutyAlsoEndsDuty() throws Exception {
        setDuty(true);
        host.waitUntil("the offer", () -> offer() != null);
        offer().findViewById(R.id.button_reject).performClick();
        host.waitUntil("the next offer", () -> offer() != null && offeredConfirmation().equals("100005"));
        assertTrue(host.backend.driver("driver1").rejected.contains("100004"));

        // Reject and off duty answers the second offer and also ends duty. The assigned list keeps
        // its two jobs.
        offer().findViewById(R.id.button_reject_offduty).performClick();
        host.waitUntil("off duty", this::offDutyShown);
        assertTrue(host.backend.driver("driver1").rejected.contains("100005"));
        assertFalse(host.backend.driver("driver1").onDuty);
        assertNull(offer());
        assertEquals(List.of("100001", "100002"), assignedJobs());
    }

    @Test
    public void rightAfterLoginAnOfferComesWithNoDutyTap() throws Exception {
        host.backend.dispatch();
        host.waitUntil("the offer", () -> offer() != null);
        assertEquals("100004", offeredConfirmation());
    }

    @Test
    public void anOfferTimesOutAfterItsCountdownAndTheNextJobIsOffered() throws Exception {
        setDuty(true);
        host.waitUntil("the offer", () -> offer() != null);
        Dialog first = offer();
        advance(1);
        // After 1 s the title has counted down from 30 to 29. The 30 further seconds take it past
        // the end, so the first offer has closed.
        assertEquals("Job Offer - 29", ((TextView) first.findViewById(R.id.text_title_timer)).getText().toString());
        advance(30);
        assertFalse(first.isShowing());

        // the backend let the offer run out with the app's countdown, and offers the next job
        host.waitUntil("the next offer", () -> offer() != null);
        assertEquals("100005", offeredConfirmation());
    }

    @Test
    public void aWithdrawnOfferClosesEvenWhenAnEarlierOfferWasAnsweredHalfAMinuteBefore() throws Exception {
        setDuty(true);
        host.waitUntil("the offer", () -> offer() != null);
        // Rejects 10 s into the first offer's 30 s countdown. A countdown left running from it
        // would end 20 s after the second offer shows.
        advance(10);
        offer().findViewById(R.id.button_reject).performClick();
        host.waitUntil("the next offer", () -> offer() != null && offeredConfirmation().equals("100005"));
        Dialog second = offer();
        long shownAt = SystemClock.uptimeMillis();
        // the first offer's countdown would have ended by now; the second's runs 9 s more
        advance(21);
        assertTrue(second.isShowing());

        // going off duty makes the backend withdraw the pending offer
        main.findViewById(R.id.dutyControl).performClick();
        host.waitUntil("the offer withdrawn", () -> !second.isShowing());
        // shownAt uses the uptime clock that advance moves. Less than 30 000 ms means the
        // withdrawal closed the offer, not its own countdown.
        assertTrue("closed by the withdrawal, not by its countdown", SystemClock.uptimeMillis() - shownAt < 30_000);
    }

    @Test
    public void aSnoozeMutesTheOfferSoundUntilItIsCleared() throws Exception {
        main.findViewById(R.id.menu_link_snooze).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first snooze choice. The test below shows that this choice has ended 3601 s
        // later.
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        assertEquals("Cancel Snooze", ((TextView) main.findViewById(R.id.snoozeButtonTV)).getText().toString());

        setDuty(true);
        host.waitUntil("the offer", () -> offer() != null);
        // The provider recorded no source while snoozed, so no beep was prepared.
        assertEquals("no beep while snoozed", 0, sounds.size());
        offer().findViewById(R.id.button_reject_offduty).performClick();
        host.waitUntil("off duty", this::offDutyShown);

        // Pressing the same menu item again while snoozed clears the snooze.
        main.findViewById(R.id.menu_link_snooze).performClick();
        assertEquals("Snooze", ((TextView) main.findViewById(R.id.snoozeButtonTV)).getText().toString());
        main.findViewById(R.id.dutyControl).performClick();
        host.waitUntil("the next offer", () -> offer() != null);
        // With the snooze cleared, the next offer beeps; it is the first sound recorded in this
        // test.
        assertEquals(1, sounds.size());
    }

    @Test
    public void theSnoozeLabelReturnsWhenTheSnoozeEnds() throws Exception {
        main.findViewById(R.id.menu_link_snooze).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        advance(3601);
        assertEquals("Snooze", ((TextView) main.findViewById(R.id.snoozeButtonTV)).getText().toString());
    }

    @Test
    public void theCompletedJobsItemShowsTheCompletedJobsFromTheBackend() throws Exception {
        main.findViewById(R.id.rl_completed_jobs).performClick();
        host.waitUntil("the completed list", () -> main.findViewById(R.id.rv_completed_jobs) != null
                && shown(main.findViewById(R.id.rv_completed_jobs)).size() == 1);
        assertEquals(List.of("100003"), shown(main.findViewById(R.id.rv_completed_jobs)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg).getVisibility());
        assertFalse("the loading overlay is gone once the list came", overlayShown());
    }

    @Test
    public void withNoCompletedJobsTheEmptyMessageShows() throws Exception {
        // Moving the only completed job to driver 102 leaves driver1 with none.
        host.backend.job("100003").addProperty("driver", 102);
        main.findViewById(R.id.rl_completed_jobs).performClick();
        // Waits for both the overlay to close and AppLog's completed list to be set, so the empty
        // message is checked after the answer came.
        host.waitUntil("the completed list", () -> !overlayShown() && AppLog.getState().completedJobs != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_completedjoblist).getVisibility());
    }

    @Test
    public void theLoadingOverlayOffersAForceCloseAfterHalfAMinute() throws Exception {
        // showProgress opens the loading overlay directly. Its force-close button is INVISIBLE,
        // keeping its space, until 30 s have passed.
        main.showProgress();
        Dialog overlay = main.getDialog();
        View forceClose = overlay.findViewById(R.id.button_forcedClose);
        assertEquals(View.INVISIBLE, forceClose.getVisibility());
        advance(30);
        assertEquals(View.VISIBLE, forceClose.getVisibility());
        forceClose.performClick();
        assertFalse(overlay.isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds is past the two-second window. The second press therefore only opens a new
        // window, and the third press exits.
        advance(3);
        main.onBackPressed();
        assertFalse("the first press has expired", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        host.waitUntil("the socket closed", () -> host.backend.driver("driver1").socket == null);
    }

    @Test
    public void logOutStopsTheSocketReturnsToLoginAndTheNextStartDoesNotLogInByItself() throws Exception {
        main.findViewById(R.id.menu_link_logout).performClick();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        host.waitUntil("the socket closed", () -> host.backend.driver("driver1").socket == null);
        // host.services is AppHost's record of running services; after logout it is empty.
        assertTrue(host.services.isEmpty());

        ShadowLocationManager locations = shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE));
        // Both location providers are turned on before the welcome screen starts. The loop then
        // runs 50 steps of 20 ms, moving the looper and letting background threads work for about
        // a second.
        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertFalse(welcome.isFinishing());
        // Drains every activity the welcome screen started. None may be the login screen, and an
        // intent without a component is compared as null.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; )
            assertNotEquals("no login by itself", LoginActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
    }
}
