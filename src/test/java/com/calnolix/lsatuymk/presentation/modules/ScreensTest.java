/*
 * Drives the app from launch through the terms screen and the settings screen into MainActivity,
 * using the Start helper's launch, command, find and top calls under Robolectric. Each test checks
 * which activity is on top, what the screens show, and what PreferenceHelper saved.
 */
package com.calnolix.lsatuymk.presentation.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.Start;
import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsActivity;
import com.calnolix.lsatuymk.presentation.modules.main.MainActivity;
import com.calnolix.lsatuymk.presentation.util.PreferenceHelper;

import app.request.RegistrationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-3 through the app as it starts from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit builds a new test object for each method, so every test starts from its own Start.
     */
    private final Start app = new Start();

    @Test
    public void termsAcceptedOnceAreSkippedAndBackAsksToExit() throws Exception {
        app.launch();
        // A fresh launch first opens the terms page from the English asset.
        assertEquals("file:///android_asset/conditions_en.html", shadowOf((WebView) app.find("web_view")).getLastLoadedUrl());
        // Back on the terms screen opens an exit dialog. The negative button dismisses it and
        // leaves the terms screen in place, so accept still moves on.
        app.back();
        assertEquals(app.top().getString(R.string.exit_description), ((TextView) app.find("alert_message")).getText().toString());
        app.command("tap alert_negative_button");
        app.command("tap terms_conditions_accept_button");
        assertTrue(app.top() instanceof IseoKeySettingsActivity);

        // A second Start launches again, and landing straight on the settings screen shows that
        // the acceptance was kept across launches.
        Start again = new Start();
        again.launch();
        assertTrue(again.top() instanceof IseoKeySettingsActivity);
    }

    @Test
    public void settingsCheckTheAddressThenSaveAndOpenMain() throws Exception {
        app.launch();
        app.command("tap terms_conditions_accept_button");
        // Saving with an empty address sets the empty-field error on its layout and stays on
        // settings.
        app.command("tap save_iseo_settings_button");
        TextInputLayout address = (TextInputLayout) app.find("iseo_settings_lsa_address_field_layout");
        assertEquals(app.top().getString(R.string.empty_field_error), address.getError().toString());
        assertTrue(app.top() instanceof IseoKeySettingsActivity);

        app.command("type iseo_settings_lsa_address_field http://127.0.0.1:9");
        app.command("type iseo_settings_lsa_registration_code_field 1234");
        app.command("type iseo_settings_lsa_account_field acme");
        app.command("tap save_iseo_settings_button");
        assertTrue(app.top() instanceof MainActivity);
        RegistrationRequest saved = PreferenceHelper.loadCredentials(app.top());
        assertEquals("http://127.0.0.1:9", saved.getLsaAddress());
        assertEquals("1234", saved.getRegistrationCode());
        assertEquals("acme", saved.getAccount());
    }

    @Test
    public void mainShowsItsToolbarAndBothTabs() throws Exception {
        app.launch();
        app.command("tap terms_conditions_accept_button");
        // Only the address is typed here, and the test expects that to be enough for save to open
        // MainActivity.
        app.command("type iseo_settings_lsa_address_field http://127.0.0.1:9");
        app.command("tap save_iseo_settings_button");
        Toolbar toolbar = (Toolbar) app.find("main_toolbar");
        assertEquals(app.top().getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getLogo());
        TabLayout tabs = (TabLayout) app.find("main_tabs");
        // There are exactly two tabs: the key tab first, then missions.
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.top().getString(R.string.title_bt_key), tabs.getTabAt(0).getText().toString());
        assertEquals(app.top().getString(R.string.mission_title), tabs.getTabAt(1).getText().toString());
    }
}
