package app.bluetooth.scanner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import app.lock.controller.impl.event.EventClassifier;
import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import app.util.timer.TimerFactory;
import codec.bytes.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;

/**
 * Advertisements parsed by the scanner as for a scan result, then classified by service data 0x180A.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AdvertClassificationTest {

    // AD 0x09 local name "F9KS1234"
    private static final String NAME = "0909" + "46394B5331323334";

    private List<?> classify(String serviceData) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        PermissionAwareScanner scanner = new PermissionAwareScanner(TimerFactory.createMillisClock(), RuntimeEnvironment.getApplication());

        return new EventClassifier().parseEvents(
                scanner.onDeviceFound(device, -50, ByteString.fromString(NAME + serviceData).toArray()));
    }

    private EventOrigin role(String serviceData) {
        LockEvent event = (LockEvent) classify(serviceData).get(0);
        assertEquals("00:11:22:33:44:55", event.getLockId());
        return event.getRole();
    }

    @Test
    public void tellsKeyBootloaderAndOthersApart() {
        assertEquals(EventOrigin.APPLICATION, role("0816" + "0A18" + "F003F04501"));
        assertEquals(EventOrigin.BOOTLOADER, role("0D16" + "0A18" + "00010001000100000001"));
        // other service data, and the key's data under another UUID
        assertNull(classify("0616" + "0A18" + "010203"));
        assertNull(classify("0816" + "0F18" + "F003F04501"));
    }
}
