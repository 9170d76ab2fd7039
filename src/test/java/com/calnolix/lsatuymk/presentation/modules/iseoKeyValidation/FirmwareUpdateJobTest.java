package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calnolix.lsatuymk.Start;
import com.calnolix.lsatuymk.StubServerProcess;

import app.codec.Base64Decoder;
import io.ralmefen.RalmeFen;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.key.KeyStandIn;
import stubs.key.ShadowKeyGatt;
import stubs.key.ShadowKeyScanner;

/** Job 5: a key with an older firmware is offered the server's image; confirmed it is flashed, skipped it is not. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowKeyGatt.class, ShadowKeyScanner.class})
public class FirmwareUpdateJobTest {

    private final Start app = new Start();

    /** Runs the app against the server with key 10000001 at 1.7.2 until the update prompt shows. */
    private KeyStandIn offered(StubServerProcess server) throws Exception {
        app.launch();
        KeyStandIn key = KeyStandIn.install("C0:FF:EE:00:00:01", "10000001", 172).setFlashedVersion(173);
        app.command("tap terms_conditions_accept_button");
        app.command("type iseo_settings_lsa_address_field " + server.address);
        app.command("type iseo_settings_lsa_registration_code_field REG12345");
        app.command("type iseo_settings_lsa_account_field DEMO");
        app.command("tap save_iseo_settings_button");
        waitFor("button2");
        return key;
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 600 && !app.texts().contains(text); i++) app.pass(100);
        assertTrue(app.texts(), app.texts().contains(text));
    }

    private static String serverLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/stub-server.log")));
    }

    /** How many times the server handed out the image (AutoFwUpdate, by validation or by KeyBootPresentation). */
    private static int imagesSent() throws Exception {
        return serverLog().split(">AutoFwUpdate<", -1).length - 1;
    }

    @Test
    public void confirmFlashesTheServersImageOnce() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            KeyStandIn key = offered(server);
            app.command("wait 2000");
            app.command("tap button1");
            // the server sends the image once the prompt's time to decline has passed
            waitFor("success_close_button");
            app.command("wait 10000");
            assertTrue(app.texts(), app.texts().contains("success_close_button"));
            assertEquals(1, imagesSent());

            byte[] text = Files.readAllBytes(Paths.get("stubs/server/firmware-example.txt"));
            byte[] image = new RalmeFen(text, new Base64Decoder()).getBytes();
            assertArrayEquals(image, key.getUploadedImage());
            Field label = FirmwareUpdateDialog.class.getDeclaredField("percentageLabel");
            label.setAccessible(true);
            assertEquals("100%", ((TextView) label.get(ShadowDialog.getLatestDialog())).getText().toString());
        }
    }

    @Test
    public void closingTheScreenWhileThePromptShowsEndsQuietly() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            offered(server);
            app.top().finish();
            app.command("wait 100");
            // past the prompt's 28 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
    }

    @Test
    public void aKeyGoneWhileItRestartsInItsBootloaderShowsTheErrorDialog() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            KeyStandIn key = offered(server);
            // no answer: past the prompt's time the server sends the update and the key restarts
            for (int i = 0; i < 600 && !key.isBootloader(); i++) app.pass(100);
            assertTrue(key.isBootloader());
            KeyStandIn.remove();
            waitFor("error_close_button");
        }
    }

    @Test
    public void skipTellsTheServerAndValidationGoesOn() throws Exception {
        try (StubServerProcess server = new StubServerProcess()) {
            KeyStandIn key = offered(server);
            app.command("wait 4000");
            app.command("tap button2");
            // the server hears the skip; past the prompt's time the key's validations still end as a plain success
            app.command("wait 28000");
            assertTrue(serverLog().contains("AppResultNotification"));
            assertTrue(serverLog().contains("OperationEnd"));
            waitFor("Validated");
            assertFalse(app.texts().contains("button1"));
            assertEquals(0, imagesSent());
            assertFalse(key.isBootloader());
            assertEquals(0, key.getUploadedImage().length);
        }
    }
}
