/*
 * KeyStandIn: a stand-in of the BLE key (F9000 ON) and of its bootloader, for running the app under
 * Robolectric (4.18.1, SDK 35). It is NOT part of the app and not the real key: it does only what the
 * app's code needs, from a small state of its own (key id, firmware version, what the server last
 * wrote).
 *
 * Install it with its two shadows and one call, in a test or in the start command:
 *
 *     @Config(sdk = 35, shadows = {ShadowKeyGatt.class, ShadowKeyScanner.class})
 *     ...
 *     KeyStandIn key = KeyStandIn.install("C0:FF:EE:00:00:01", "10000001", 160);
 *
 * install() also turns the phone's Bluetooth adapter on; the host still grants the app's permissions
 * and sets Settings.Secure.ANDROID_ID. The key stays in range (a static) until remove() or the next
 * install().
 *
 * - Scan: each scan the app starts reports the key (LE, RSSI -45), unless the app holds a link to
 *   it (a connected key does not advertise): AD 0x16 service data for UUID
 *   0x180A, F0 03 F0 45 01 as a key or 00 01 00 01 00 01 00 00 00 01 in its bootloader, and AD 0x09
 *   local name "F9KS<key id>".
 * - GATT: connectGatt() to its address connects at once; service 00001000-d102-11e1-9b23-00025b00a6a6
 *   with characteristics 1 and 3 (notify, descriptor 0x2902) and 2 and 4 (write), the UUIDs of
 *   app/ble/model/StandardUuids. The blocks the app writes on 2 are SLIP frames (the app's own
 *   SlipDecoder/SlipEncoder); each answer goes back SLIP-framed in 20-byte notifications on 1.
 * - As a key (SecureLink, KeyApplet): the secure session with the app's own device-side handshake
 *   steps and the keys of KeyMapFactory, then DATA frames carrying the APDU packets of CsrApduCodec
 *   and the F9000Device commands; the key message format is the one agreed in the top comment of
 *   stubs/server/StubServer.java.
 * - In its bootloader (Bootloader): a plain link speaking the csr/firmware packet protocol; the
 *   uploaded blocks are kept (getUploadedImage()). The key goes to its bootloader when the server's
 *   data 'B' is written into it, and back to a key, with firmware version setFlashedVersion(), when
 *   the app applies an image; either takes effect when the app drops the link.
 */
package stubs.key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import app.ble.model.StandardUuids;
import app.framing.codec.impl.SlipDecoder;
import app.framing.codec.impl.SlipEncoder;
import app.queue.params.SamplerParams;
import codec.bytes.ByteString;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class KeyStandIn {

    /** service data of a key and of a key in its bootloader (after the UUID 0x180A) */
    private static final byte[] KEY_DATA = {(byte) 0xF0, 0x03, (byte) 0xF0, 0x45, 0x01};
    private static final byte[] BOOT_DATA = {0x00, 0x01, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01};
    /** one notification, and one written block: MTU 23 less the ATT header */
    private static final int BLOCK = 20;

    private static volatile KeyStandIn current;

    private final String address;
    private final String keyId;
    private volatile int firmwareVersion;
    private volatile int flashedVersion;
    private volatile boolean bootloader;
    private volatile int rssi = -45;

    /** set by the server's 'B' or by an applied image: the mode the key restarts in */
    private volatile Boolean restartInBootloader;
    /** a key holding a link open does not advertise */
    private volatile boolean linked;

    // what the server wrote into the key (KeyApplet)
    private int writes;
    private byte[] lastData;

    // bootloader (Bootloader)
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private long imageSize;

    private final List<byte[]> writtenBlocks = Collections.synchronizedList(new ArrayList<>());

    private KeyStandIn(String address, String keyId, int firmwareVersion) {
        this.address = address.toUpperCase();
        this.keyId = keyId;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Puts a key in range (replacing any other) and turns the phone's adapter on.
     *
     * @param address         its Bluetooth address, e.g. "C0:FF:EE:00:00:01"
     * @param keyId           its id, advertised as "F9KS" + keyId (e.g. "10000001", see stubs/server)
     * @param firmwareVersion its firmware version without dots (173 = MH11H 1.7.3)
     */
    public static KeyStandIn install(String address, String keyId, int firmwareVersion) {
        KeyStandIn key = new KeyStandIn(address, keyId, firmwareVersion);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
        shadow.setEnabled(true);
        shadow.setState(BluetoothAdapter.STATE_ON);
        current = key;
        return key;
    }

    /** The key in range, or null. */
    public static KeyStandIn get() {
        return current;
    }

    /** Takes the key out of range. */
    public static void remove() {
        current = null;
    }

    public String getAddress() {
        return address;
    }

    public String getKeyId() {
        return keyId;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isBootloader() {
        return bootloader;
    }

    /** Advertises (and answers) as a key in its bootloader, or as a key. */
    public KeyStandIn setBootloader(boolean bootloader) {
        this.bootloader = bootloader;
        this.restartInBootloader = null;
        return this;
    }

    /** The firmware version the key runs after an image is applied (0: unchanged). */
    public KeyStandIn setFlashedVersion(int version) {
        this.flashedVersion = version;
        return this;
    }

    public KeyStandIn setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /** The image uploaded through the bootloader, by offset, since its last upload start. */
    public synchronized byte[] getUploadedImage() {
        return image.toByteArray();
    }

    /** The size the app announced at its last upload start. */
    public synchronized long getUploadSize() {
        return imageSize;
    }

    /** The server data last written into the key (without the trailer), or null. */
    public synchronized byte[] getLastData() {
        return lastData == null ? null : lastData.clone();
    }

    /** Every block the app wrote on characteristic 2, in order. */
    public List<byte[]> getWrittenBlocks() {
        synchronized (writtenBlocks) {
            return new ArrayList<>(writtenBlocks);
        }
    }

    // ---- advertising ----

    ScanResult scanResult() {
        if (linked) {
            return null;
        }
        byte[] data = bootloader ? BOOT_DATA : KEY_DATA;
        byte[] name = ("F9KS" + keyId).getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(3 + data.length);
        ad.write(0x16);
        ad.write(0x0A);
        ad.write(0x18);
        ad.write(data, 0, data.length);
        ad.write(1 + name.length);
        ad.write(0x09);
        ad.write(name, 0, name.length);

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        return new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), rssi,
                SystemClock.elapsedRealtimeNanos());
    }

    // ---- state kept for KeyApplet and Bootloader ----

    /** The key message M of stubs/server: 4B, id length, id, version BE16, writes, last data. */
    synchronized byte[] message() {
        byte[] id = keyId.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(0x4B);
        m.write(id.length);
        m.write(id, 0, id.length);
        m.write(firmwareVersion >> 8);
        m.write(firmwareVersion);
        m.write(writes);
        if (writes > 0 && lastData != null) {
            m.write(lastData, 0, lastData.length);
        }
        return m.toByteArray();
    }

    /** "964B02": the count of server writes starts again. */
    synchronized void readStarted() {
        writes = 0;
        lastData = null;
    }

    synchronized void serverData(byte[] data) {
        writes++;
        lastData = data.clone();
    }

    void restartIn(boolean bootloader) {
        restartInBootloader = bootloader;
    }

    synchronized void uploadStarted(long size) {
        image.reset();
        imageSize = size;
    }

    synchronized void uploaded(long offset, byte[] block) {
        byte[] sofar = image.toByteArray();
        if (offset + block.length > sofar.length) {
            sofar = Arrays.copyOf(sofar, (int) offset + block.length);
        }
        System.arraycopy(block, 0, sofar, (int) offset, block.length);
        image.reset();
        image.write(sofar, 0, sofar.length);
    }

    /** An image was applied: the key restarts as a key running the flashed version. */
    void applied() {
        if (flashedVersion > 0) {
            firmwareVersion = flashedVersion;
        }
        restartIn(false);
    }

    // ---- the connection ----

    Connection accept(ShadowKeyGatt gatt) {
        linked = true;
        return new Connection(gatt);
    }

    /**
     * The key's end of one GATT connection: its service, the SLIP framing and the link of the mode
     * the key was in when the app connected.
     */
    final class Connection {
        private final ShadowKeyGatt gatt;
        private final BluetoothGattCharacteristic in;
        private final Link link;
        private final SlipDecoder decoder = new SlipDecoder();
        private final SlipEncoder encoder = new SlipEncoder();

        Connection(ShadowKeyGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(StandardUuids.baseUuid.getUuid(),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            in = characteristic(service, StandardUuids.uuidOne.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            characteristic(service, StandardUuids.uuidTwo.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE);
            BluetoothGattCharacteristic frames = characteristic(service, StandardUuids.uuidThree.getUuid(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            characteristic(service, StandardUuids.uuidFour.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE);
            gatt.addDiscoverableService(service);
            gatt.allowCharacteristicNotification(in);
            gatt.allowCharacteristicNotification(frames);
            link = bootloader ? new Bootloader(KeyStandIn.this) : new SecureLink(new KeyApplet(KeyStandIn.this));
        }

        private BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(SamplerParams.clientCharacteristicConfig.getUuid(),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
            return c;
        }

        /** A block the app wrote; on characteristic 2 it is part of a SLIP frame. */
        synchronized void written(UUID uuid, byte[] value) {
            if (!StandardUuids.uuidTwo.getUuid().equals(uuid) || value == null) {
                return; // characteristic 4: the app's 00 00 before it disconnects
            }
            writtenBlocks.add(value.clone());
            try {
                for (byte b : value) {
                    if (!decoder.accept(b)) {
                        byte[] frame = decoder.take().toArray();
                        decoder.reset();
                        for (byte[] answer : link.answer(frame)) {
                            send(answer);
                        }
                    }
                }
            } catch (IOException e) {
                decoder.reset();
            }
        }

        private void send(byte[] payload) {
            byte[] slip = encoder.encode(ByteString.wrap(payload));
            for (int i = 0; i < slip.length; i += BLOCK) {
                gatt.sendNotification(in, Arrays.copyOfRange(slip, i, Math.min(slip.length, i + BLOCK)));
            }
        }

        /** The app dropped the link: a pending restart takes effect. */
        void closed() {
            linked = false;
            Boolean restart = restartInBootloader;
            if (restart != null) {
                bootloader = restart;
                restartInBootloader = null;
            }
        }
    }

    /** One of the key's two links: the answers (SLIP payloads) to one frame from the app. */
    interface Link {
        List<byte[]> answer(byte[] frame);
    }
}
