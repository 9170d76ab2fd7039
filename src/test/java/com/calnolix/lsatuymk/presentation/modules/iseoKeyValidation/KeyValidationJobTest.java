/*
 * Runs the key tab's validation against a live StubServerProcess, with Bluetooth keys set up
 * through KeyStandIn and the shadow classes. saveSettings passes the terms and settings screens,
 * then attaches a TextWatcher to the state title. Every title change is recorded in shown as the
 * text plus its colour in hex. The state helpers build strings in the same form from resources,
 * waitFor polls until one has been recorded often enough, and found drops the searching entries,
 * so tests compare only the validation sequence.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.Start;
import com.calnolix.lsatuymk.StubServerProcess;
import com.calnolix.lsatuymk.presentation.util.ScreenSaverDialog;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import stubs.key.KeyStandIn;
import stubs.key.ShadowKeyGatt;
import stubs.key.ShadowKeyScanner;

/** Job 4 through the app: the key tab validates the key in range with the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowKeyGatt.class, ShadowKeyScanner.class})
public class KeyValidationJobTest {

    private final Start app = new Start();
    /** Each state the key tab showed: its title and the title's colour. */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void validKeyTurnsOrangeThenGreenAndIsSearchedAgain() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            app.launch();
            saveSettings(server);
            // The test waits for the second green because the same key is validated twice, once
            // per search.
            waitFor(state(R.string.success_frame_title, R.color.colorGreen), 2);
            assertEquals(Arrays.asList(orange(), green(), orange(), green()), found());
            // The success description is the resource template formatted with key number 10000001.
            assertEquals(app.top().getString(R.string.success_state_description, "10000001"), description());
        }
    }

    @Test
    public void revokedAndUnknownKeysShowRedWithTheirReason() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            app.launch();
            // The key is installed before saving, so the first search finds key 10000004, for
            // which the revoked-key reason is expected.
            KeyStandIn.install("C0:FF:EE:00:00:01", "10000004", 173);
            saveSettings(server);
            waitFor(red(), 1);
            assertEquals(reason(R.string.sdk_error_logical_key_revoked_error), description());
            // searched again: now an unknown key is in range
            KeyStandIn.install("C0:FF:EE:00:00:02", "10000099", 173);
            waitFor(red(), 2);
            assertEquals(reason(R.string.sdk_error_physical_unknown_key_error), description());
            // Each red is preceded by its orange validating state, and found has already removed
            // the searching entries between them.
            assertEquals(Arrays.asList(orange(), red(), orange(), red()), found());
        }
    }

    @Test
    public void threeMinutesWithoutAKeyShowTheScreensaverAndATapResumesTheSearch() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            app.launch();
            KeyStandIn.remove();
            saveSettings(server);
            // The first searching state must show before three minutes are run off on the main
            // looper.
            waitFor(searching(), 1);
            // the app's three-minute timer runs on the main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            Dialog saver = ShadowDialog.getLatestDialog();
            assertTrue(saver instanceof ScreenSaverDialog && saver.isShowing());
            // The key is installed before the tap, so the resumed search can find it.
            KeyStandIn.install("C0:FF:EE:00:00:01", "10000001", 173);
            app.command("tap help_background");
            assertFalse(saver.isShowing());
            waitFor(green(), 1);
            assertEquals(Arrays.asList(orange(), green()), found());
        }
    }

    @Test
    public void leavingTheTabRightAfterAFailureKeepsTheSearchStopped() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            app.launch();
            KeyStandIn.install("C0:FF:EE:00:00:01", "10000004", 173);
            saveSettings(server);
            waitFor(red(), 1);
            // Switching tabs right after the red state must stop the search, so after 8 s nothing
            // beyond the first orange and red has been recorded.
            app.command("tap Missions");
            app.pass(8000);
            assertEquals(Arrays.asList(orange(), red()), found());
        }
    }

    @Test
    public void aPhoneWithoutBluetoothIsAskedForItInsteadOfSearching() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            app.launch();
            app.command("tap terms_conditions_accept_button");
            // Bluetooth is marked unsupported after the terms and before saving, so the save leads
            // to the gps_bluetooth_message text instead of a search.
            ShadowBluetoothAdapter.setIsBluetoothSupported(false);
            app.command("type iseo_settings_lsa_address_field " + server.address);
            app.command("type iseo_settings_lsa_registration_code_field REG12345");
            app.command("type iseo_settings_lsa_account_field DEMO");
            app.command("tap save_iseo_settings_button");
            String message = app.top().getString(R.string.gps_bluetooth_message);
            for (int i = 0; i < 100 && !app.texts().contains(message); i++) app.pass(100);
            assertTrue(app.texts(), app.texts().contains(message));
        }
    }

    private void saveSettings(StubServerProcess server) throws Exception {
        app.command("tap terms_conditions_accept_button");
        app.command("type iseo_settings_lsa_address_field " + server.address);
        app.command("type iseo_settings_lsa_registration_code_field REG12345");
        app.command("type iseo_settings_lsa_account_field DEMO");
        app.command("tap save_iseo_settings_button");
        // The watcher is attached only after save, so it records only states shown once the main
        // screen is up.
        TextView title = (TextView) app.find("state_title_label");
        title.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // The colour is read at the moment the text changes, so entries match state() only
                // when the app sets the colour before the text.
                shown.add(s + " " + Integer.toHexString(title.getCurrentTextColor()));
            }
        });
    }

    private String state(int title, int colour) {
        // Resolves the colour resource to an ARGB int and formats it as the watcher does; for
        // example, 0xFF4CAF50 becomes "ff4caf50".
        return app.top().getString(title) + " " + Integer.toHexString(ContextCompat.getColor(app.top(), colour));
    }

    private String searching() { return state(R.string.searching_frame_title, R.color.colorBlue); }
    private String orange() { return state(R.string.validating_frame_title, R.color.colorOrange); }
    private String green() { return state(R.string.success_frame_title, R.color.colorGreen); }
    private String red() { return state(R.string.error_frame_title, R.color.colorRed); }

    /** The states shown once a key was found (searching left out). */
    private List<String> found() {
        return shown.stream().filter(s -> !s.equals(searching())).collect(Collectors.toList());
    }

    private String reason(int text) {
        // Builds the expected description by formatting the error template with the reason string.
        return app.top().getString(R.string.error_state_description, app.top().getString(text));
    }

    private String description() {
        return ((TextView) app.find("iseo_key_val_label")).getText().toString();
    }

    /** Lets time pass until the key tab has shown this state so many times (at most 20 s). */
    private void waitFor(String state, int times) throws Exception {
        // 400 passes of 50 ms give the 20 s limit, and the assert message prints shown, so a
        // failure lists every state seen.
        for (int i = 0; i < 400 && Collections.frequency(shown, state) < times; i++) app.pass(50);
        assertTrue(shown.toString(), Collections.frequency(shown, state) >= times);
    }
}
