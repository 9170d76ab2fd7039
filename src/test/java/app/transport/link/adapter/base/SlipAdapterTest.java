/*
 * Checks SlipAdapter's framing over a GattConnection opened against Robolectric's shadowed
 * Bluetooth stack. connect builds a GATT service with four characteristics and lets the shadow
 * device accept the connection through an interceptor that keeps the BluetoothGatt. It then opens
 * the session that the adapter wraps. Outgoing blocks are caught by overriding setValue on
 * characteristic 2, and incoming data is fed by setting characteristic 1's value and calling the
 * GATT callback's onCharacteristicChanged. WIRE is a frame as the V2 codec encodes it, and SLIP is
 * the same bytes escaped and delimited.
 */
package app.transport.link.adapter.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.ble.model.AddressType;
import app.ble.model.AddressWithType;
import app.ble.model.DeviceAddress;
import app.ble.model.GattConnectionSettings;
import app.ble.model.GattUuid;
import app.ble.model.StandardUuids;
import app.bluetooth.scan.queue.DefaultScannerFactory;
import app.net.channel.ChannelOpener;
import app.queue.params.SamplerParams;
import app.util.timer.TimerFactory;
import ble.client.GattTimeouts;
import codec.bytes.ByteString;
import d.c.c.b.b.f.o.payload.ProtocolFactory;
import protocol.frames.DataFrame;
import protocol.frames.FrameType;
import protocol.frames.ProtocolVersion;
import protocol.spi.DataFrameSink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A DATA frame through SlipAdapter over a GattConnection to a shadowed key (MTU 23).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = SlipAdapterTest.ShadowAdapter.class)
public class SlipAdapterTest {

    /** Serves getRemoteDevice(byte[]) from the shadow's device cache, so the test sees the connect. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected BluetoothDevice getRemoteDevice(byte[] a) {
            // Turns the six bytes into colon form and uses the string lookup, so the app gets the
            // device object that connect set its interceptor on.
            return getRemoteDevice(new DeviceAddress(a).toString());
        }
    }

    private static final String ADDRESS = "00:11:22:33:44:55";
    // header (DATA, last, seq 1, 12 bytes, channel 1, CRC), payload with C0 and DB, digest
    private static final String WIRE = "8A0001000C000134" + "C0010203040506DB0708090A" + "A1A2A3A4";
    /**
     * C0, the 8 header bytes, the payload with C0 written as DB DC and DB as DB DD, the digest,
     * then C0: 28 bytes from WIRE's 24.
     */
    private static final String SLIP = "C08A0001000C000134DBDC010203040506DBDD0708090AA1A2A3A4C0";

    /**
     * The same codec decodes WIRE for sending and re-encodes received frames for comparison.
     */
    private final DataFrameSink codec = new ProtocolFactory(ProtocolVersion.V2).createFrameCodec();
    private final List<ByteString> blocks = new ArrayList<>();
    private BluetoothGattCharacteristic in;
    private BluetoothGatt gatt;
    private SlipAdapter adapter;

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, int uuid16, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(GattUuid.fromUuid16(uuid16).getUuid(), properties, 0) {
            @Override
            public boolean setValue(byte[] value) {
                // Only writes to characteristic 2 are recorded; the tests' own setValue calls on
                // characteristic 1 are not.
                if (uuid16 == 2) blocks.add(ByteString.copyOf(value));
                return super.setValue(value);
            }
        };
        // Each characteristic gets a client characteristic configuration descriptor, which is what
        // enabling notifications writes to.
        ch.addDescriptor(new BluetoothGattDescriptor(SamplerParams.clientCharacteristicConfig.getUuid(), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        return ch;
    }

    @Before
    public void connect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter bt = context.getSystemService(BluetoothManager.class).getAdapter();
        // The adapter must report Bluetooth on before a connection is attempted.
        shadowOf(bt).setEnabled(true);

        BluetoothGattService service = new BluetoothGattService(StandardUuids.baseUuid.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        in = characteristic(service, 1, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(service, 2, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic frames = characteristic(service, 3, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(service, 4, BluetoothGattCharacteristic.PROPERTY_WRITE);

        // Runs when the app connects to ADDRESS: keeps the BluetoothGatt for the tests' callbacks,
        // offers the service for discovery, allows notifications on characteristics 1 and 3 and
        // reports the connection.
        shadowOf(bt.getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(in);
            shadowOf(g).allowCharacteristicNotification(frames);
            shadowOf(g).notifyConnection(ADDRESS);
        });

        // Connects by public address with a 1000 ms timeout.
        GattConnectionSettings settings = new GattConnectionSettings.Builder()
                .setAddress(new AddressWithType(AddressType.PUBLIC, DeviceAddress.parse(ADDRESS)))
                .setTimeout(1000)
                .build();
        ChannelOpener link = new DefaultScannerFactory(context, TimerFactory.createMillisClock(), TimerFactory.createProvider())
                .create(bt, settings, new GattTimeouts.Builder().build());
        link.finish();

        // The adapter gets the same codec the tests use, so decoding and encoding agree on both
        // sides.
        adapter = new SlipAdapter(codec, link.openSession());
        adapter.setWindow(1000);
    }

    @Test
    public void sendEscapesAndSplitsIntoTwentyByteBlocks() throws Exception {
        // WIRE is decoded into a DataFrame first, so send has to re-encode, escape and split it.
        adapter.send(codec.read(ByteString.fromString(WIRE)));

        // 28 SLIP bytes at 20 per block (an MTU of 23 less the 3-byte ATT header) give a 20-byte
        // block and an 8-byte block, that is 40 hex characters and the remaining 16.
        assertEquals(2, blocks.size());
        assertEquals(ByteString.fromString(SLIP.substring(0, 40)), blocks.get(0));
        assertEquals(ByteString.fromString(SLIP.substring(40)), blocks.get(1));
    }

    @Test
    public void receivesOneFrameFromTwoNotifications() throws Exception {
        // the first notification ends inside the DB DC escape
        for (String part : new String[] {SLIP.substring(0, 20), SLIP.substring(20)}) {
            // The first part is 10 bytes (C0, the header and DB), and the second starts with DC.
            in.setValue(ByteString.fromString(part).toArray());
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, in);
        }

        // One frame results only after both notifications have arrived.
        DataFrame frame = adapter.receive();

        assertEquals(FrameType.DATA, frame.getFrame().getFrameType());
        // The payload comes back unescaped, with raw C0 and DB bytes.
        assertEquals(ByteString.fromString("C0010203040506DB0708090A"), frame.getPayloadData());
        // Re-encoding gives WIRE exactly, so nothing was lost or added on the way in.
        assertArrayEquals(ByteString.fromString(WIRE).toArray(), codec.encode(frame));
    }

    @Test
    public void aFrameCutByTheWindowComesWholeWithTheNextReceive() throws Exception {
        notify(SLIP.substring(0, 20));
        // With only the first part buffered, receive returns null rather than a partial frame.
        assertNull(adapter.receive());

        notify(SLIP.substring(20));
        // The bytes held from the first part and the new part together make the whole frame.
        DataFrame frame = adapter.receive();

        assertArrayEquals(ByteString.fromString(WIRE).toArray(), codec.encode(frame));
    }

    /**
     * One notification per call, delivered the same way as in the loop of
     * receivesOneFrameFromTwoNotifications.
     */
    private void notify(String part) {
        in.setValue(ByteString.fromString(part).toArray());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, in);
    }
}
