/*
 * Checks two things about the Bluetooth scanner. First, hand-built advertisement bytes go through
 * PermissionAwareScanner.onDeviceFound and then EventClassifier.parseEvents. The result must be a
 * LockEvent whose role follows the service data under UUID 0x180A, or no events at all. Second, a
 * BaseScanner with its platform hooks replaced must report open and close to its listener in
 * order. A start that fails inside the platform hook must propagate and leave isScanning false.
 */
package app.bluetooth.scanner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import app.ble.model.ScanRequest;
import app.lock.controller.impl.event.EventClassifier;
import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import app.net.channel.Channel;
import app.net.channel.ChannelListener;
import app.net.channel.Session;
import app.util.timer.TimerFactory;
import ble.client.core.AdapterProvider;
import codec.bytes.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Advertisements parsed by the scanner as for a scan result, then classified by service data 0x180A;
 * and the scan's start and stop as its listener hears them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AdvertClassificationTest {

    // AD 0x09 local name "F9KS1234"
    private static final String NAME = "0909" + "46394B5331323334";

    /**
     * Returns what parseEvents gives for one advertisement from a fixed LE device: the NAME
     * structure followed by the given service data structure.
     */
    private List<?> classify(String serviceData) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        PermissionAwareScanner scanner = new PermissionAwareScanner(TimerFactory.createMillisClock(), RuntimeEnvironment.getApplication());

        // The hex text of both AD structures becomes the raw advertisement bytes that the scanner
        // reads as a scan result.
        return new EventClassifier().parseEvents(
                scanner.onDeviceFound(device, -50, ByteString.fromString(NAME + serviceData).toArray()));
    }

    /**
     * This also checks that the device's address survives the trip through the scanner into the
     * event.
     */
    private EventOrigin role(String serviceData) {
        LockEvent event = (LockEvent) classify(serviceData).get(0);
        assertEquals("00:11:22:33:44:55", event.getAddress());
        return event.getRole();
    }

    @Test
    public void tellsKeyBootloaderAndOthersApart() {
        // The AD length 0x08 counts the type byte 0x16, the two UUID bytes and five data bytes;
        // 0A18 is UUID 0x180A in little-endian order.
        assertEquals(EventOrigin.APPLICATION, role("0816" + "0A18" + "F003F04501"));
        // Here the length 0x0D is 1 type byte + 2 UUID bytes + 10 data bytes.
        assertEquals(EventOrigin.BOOTLOADER, role("0D16" + "0A18" + "00010001000100000001"));
        // other service data, and the key's data under another UUID
        assertNull(classify("0616" + "0A18" + "010203"));
        // 0F18 is UUID 0x180F, so the same five bytes as the first case are ignored.
        assertNull(classify("0816" + "0F18" + "F003F04501"));
    }

    /** A scanner whose platform start does nothing, or throws as the platform may. */
    private static BaseScanner scanner(RuntimeException failure) {
        // The three platform hooks are replaced, so only BaseScanner's own start and stop
        // bookkeeping runs.
        return new BaseScanner(TimerFactory.createMillisClock(), RuntimeEnvironment.getApplication()) {
            @Override
            protected void startPlatformScan(AdapterProvider source, ScanRequest settings) {
                // The exception is thrown from inside startScan, as a platform call rejecting its
                // settings would throw it.
                if (failure != null) throw failure;
            }

            @Override
            protected void stopPlatformScan(AdapterProvider source) {
            }

            @Override
            protected void checkPreconditions(AdapterProvider source) {
            }
        };
    }

    private final List<String> events = new ArrayList<>();
    private final ChannelListener listener = new ChannelListener() {
        public void onOpen(Channel channel) { events.add("started"); }
        public void onUpdate(Channel channel, Session session) { }
        public void onClose(Channel channel) { events.add("stopped"); }
    };
    /**
     * Every call on this proxy answers null; the replaced hooks receive it but never use it.
     */
    private final AdapterProvider source = (AdapterProvider) Proxy.newProxyInstance(
            AdapterProvider.class.getClassLoader(), new Class<?>[] {AdapterProvider.class}, (p, m, a) -> null);

    @Test
    public void tellsTheListenerThatTheScanStartedThenStopped() throws Exception {
        BaseScanner scanner = scanner(null);
        scanner.startScan(source, listener);
        scanner.stopScan();
        // Runs whatever was posted to the main looper, so listener calls made there are already in
        // events before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Order counts: "started" must come before "stopped".
        assertEquals(Arrays.asList("started", "stopped"), events);
    }

    @Test
    public void aPlatformStartThatThrowsLeavesNoScanRunning() throws Exception {
        BaseScanner scanner = scanner(new IllegalArgumentException("invalid scan filter"));
        try {
            scanner.startScan(source, listener);
            // This line is reached only if startScan swallows the exception instead of passing it
            // on.
            fail("started");
        } catch (IllegalArgumentException expected) {
        }

        // A failed start must not leave the scanner marked as scanning.
        assertFalse(scanner.isScanning());
    }
}
