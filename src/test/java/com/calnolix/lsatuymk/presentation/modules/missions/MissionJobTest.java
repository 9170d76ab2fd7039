/*
 * Exercises the missions tab against a StubServerProcess and key 10000001 from KeyStandIn.
 * openMissions passes the terms and settings screens, waits for the key tab's search text,
 * switches to Missions and only then installs the key. act types an optional number and taps the
 * action button, and result waits for the closing dialog, reads it and dismisses it. locked checks
 * that the first tab is not clickable and the pager refuses a touch, as is expected while a
 * mission runs.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.Start;
import com.calnolix.lsatuymk.StubServerProcess;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.key.KeyStandIn;
import stubs.key.ShadowKeyGatt;
import stubs.key.ShadowKeyScanner;

/** Job 6: missions on the missions tab, with the key stand-in 10000001 and the stub servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowKeyGatt.class, ShadowKeyScanner.class})
public class MissionJobTest {

    private final Start app = new Start();

    /** The key is brought near only once the key tab has begun its search and the missions tab is open. */
    private void openMissions(StubServerProcess server) throws Exception {
        app.launch();
        // Removing the key first keeps the key tab from validating it before the missions tab is
        // open.
        KeyStandIn.remove();
        app.command("tap terms_conditions_accept_button");
        app.command("type iseo_settings_lsa_address_field " + server.address);
        app.command("type iseo_settings_lsa_registration_code_field REG12345");
        app.command("type iseo_settings_lsa_account_field DEMO");
        app.command("tap save_iseo_settings_button");
        waitFor(app.top().getString(R.string.search_state_description));
        app.command("tap Missions");
        KeyStandIn.install("C0:FF:EE:00:00:01", "10000001", 173);
    }

    private void act(String number) throws Exception {
        // A null number skips typing, so the field is left as it is when finishing.
        if (number != null) app.command("type mission_number_field " + number);
        app.command("tap mission_action_button");
    }

    /** Waits for the dialog the mission ends with, closes it and returns its text. */
    private String result() throws Exception {
        waitFor("alert_message");
        String message = ((TextView) app.find("alert_message")).getText().toString();
        app.command("tap alert_positive_button");
        return message;
    }

    private void waitFor(String text) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s, without asserting; callers then read or tap
        // what was awaited.
        for (int i = 0; i < 100 && !app.texts().contains(text); i++) app.pass(100);
    }

    /** Neither the first tab nor a swipe reacts. */
    private boolean locked() {
        // The two getChildAt(0) calls reach the first tab's view inside the TabLayout.
        return !((ViewGroup) ((ViewGroup) app.find("main_tabs")).getChildAt(0)).getChildAt(0).isClickable()
                && !app.find("main_viewpager").onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void startThenFinalizeAcknowledgedThenBackToTheKeyTab() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            openMissions(server);
            act("M-42");
            assertTrue(locked());
            assertEquals(app.top().getString(R.string.mission_successfully_started), result());
            assertFalse(locked());

            app.command("tap finish_mission_selector_button");
            act(null);
            assertTrue(locked());
            assertEquals(app.top().getString(R.string.mission_successfully_returned), result());
            app.pass(500);
            // Start and finalize are each expected to log this message once under tag "k", giving
            // a count of 2.
            assertEquals(2, ShadowLog.getLogsForTag("k").stream().filter(l -> l.msg.equals("sendMissionSuccessAck success")).count());

            // After 20 s on the main looper the pager is expected back on the key tab, index 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals(0, ((ViewPager) app.find("main_viewpager")).getCurrentItem());
            KeyStandIn.remove();
        }
    }

    @Test
    public void aFailedKeyRequestUnlocksTheTabs() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            openMissions(server);
            // Closing the server before the action makes the key request fail, and the error
            // dialog must still unlock the tabs.
            server.close();
            app.command("wait 2000");
            act("M-42");
            result();
            assertFalse(locked());
        }
    }

    @Test
    public void emptyNumberAndSecondStartOnAnActiveMissionShowTheirErrors() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            openMissions(server);
            // An empty number only sets the field error, with no dialog and no lock.
            act("");
            assertEquals(app.top().getString(R.string.misison_number_empty), ((TextInputLayout) app.find("mission_number_field_layout")).getError().toString());
            assertFalse(app.texts().contains("alert_message") || locked());

            act("M-42");
            assertEquals(app.top().getString(R.string.mission_successfully_started), result());
            act("M-43");
            // The second start's dialog carries this exact text, which names the mission M-42 that
            // is still active.
            assertEquals("Key 10000001 already has an active mission (M-42)", result());
        }
    }
}
