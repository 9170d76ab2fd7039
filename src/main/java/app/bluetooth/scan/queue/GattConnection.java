/*
 * Manages one BLE GATT link to the device named in the settings and exposes it as a ChannelOpener.
 * finish() moves the state from DISCONNECTED to CONNECTING and runs connectInternal: connect,
 * optional MTU request, service discovery, characteristic lookup and notification setup, retrying
 * GATT-level failures until the retry timer expires. Each blocking step issues a platform call and
 * then waits on GattCallbackHandler for the matching asynchronous result. Once CONNECTED,
 * openSession hands out GattWriter, which splits outgoing bytes into MTU-sized characteristic
 * writes, while incoming notifications are routed into queues. resetConnection tears everything
 * down; cancellation, loss detection in isReady, and reset() all call it.
 */
package app.bluetooth.scan.queue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.util.Pair;

import app.ble.exception.BleErrorCodeException;
import app.ble.exception.BleFatalException;
import app.ble.exception.BleIoException;
import app.ble.exception.BleScanFailedException;
import app.ble.model.AddressType;
import app.ble.model.AddressWithType;
import app.ble.model.DeviceAddress;
import app.ble.model.GattAddress;
import app.ble.model.GattConnectionSettings;
import app.ble.model.GattUuid;
import app.ble.model.GattUuidSet;
import app.ble.model.Phy;
import app.ble.model.StandardUuids;
import app.bluetooth.scan.filter.PhyMaskConverter;
import app.buffer.Decoder;
import app.buffer.core.Buffer;
import app.buffer.error.BufferException;
import app.buffer.memory.SourceBuffer;
import app.framing.channel.FramePayload;
import app.net.channel.ChannelOpener;
import app.net.channel.StateHolder;
import app.queue.FrameQueueSource;
import app.queue.params.SamplerParams;
import app.util.timer.Clock;
import app.util.timer.Timer;
import app.util.timer.TimerProvider;
import ble.client.GattTimeouts;
import ble.platform.client.core.scan.queue.ScanQueue;
import ble.receiver.StateChangeReceiver;
import codec.bytes.ByteString;
import codec.util.Preconditions;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lifecycle state and platform handles are kept in atomics so callback threads, the broadcast
 * receiver and writer threads can read them without locking. The teardown and disconnect helpers
 * are synchronized on this instance.
 */
public class GattConnection implements ChannelOpener {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(GattConnection.class);

    /**
     * Used as the local adapter address when the platform refuses to report one, so the address
     * references handed to ScanQueue are still filled after a connect.
     */
    private static final AddressWithType DEFAULT_ADDRESS = new AddressWithType(AddressType.RANDOM, DeviceAddress.parse("00:00:00:00:00:00"));
    private static final ByteString DISCONNECT_REQUEST = StandardUuids.zeroBytes;

    /**
     * Lifecycle state: DISCONNECTED, then CONNECTING (finish), then CONNECTED (end of
     * connectInternal), then DISCONNECTING and back to DISCONNECTED (resetConnection).
     */
    private final AtomicReference<ConnectionState> state;
    /**
     * Non-null only between a successful connectGatt() and resetConnection; resetConnection's
     * getAndSet(null) decides which caller tears it down.
     */
    private final AtomicReference<BluetoothGatt> gatt;
    /**
     * Characteristic that GattWriter writes to; cleared first in resetConnection so concurrent
     * writes fail with "connection lost during write".
     */
    private final AtomicReference<BluetoothGattCharacteristic> writeCharacteristic;
    /**
     * Control characteristic used only for the disconnect request sent during teardown.
     */
    private final AtomicReference<BluetoothGattCharacteristic> disconnectCharacteristic;
    /**
     * Both address references are given to ScanQueue by reference, so it sees them set at the end
     * of connectInternal and cleared again by resetConnection.
     */
    private final AtomicReference<GattAddress> adapterAddress;
    private final AtomicReference<GattAddress> deviceAddress;

    private final StateHolder writer;

    private final GattTimeouts timeouts;
    private final GattConnectionSettings config;
    private final GattCallbackHandler callback;
    private final Context context;
    private final AdapterStateReceiver stateReceiver;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Current ATT MTU; 23 is the BLE default and is restored at the start of every connect attempt
     * before any negotiation.
     */
    private final AtomicInteger mtu;

    /**
     * Shared between the input characteristic's notification routing and GattWriter, which is
     * built over the same queue.
     */
    private final Queue<ByteString> writeQueue;
    private final Decoder<Set<Phy>, Integer> phyMapper;
    private final TimerProvider retryPolicyFactory;

    public GattConnection(GattConnectionSettings config, GattTimeouts timeouts, BluetoothAdapter adapter,
            Context context, Clock clock, TimerProvider connectRetryPolicyFactory) {

        // The atomics are created before the argument checks, so every field holding mutable state
        // exists even when construction is about to fail.
        this.gatt = new AtomicReference<>(null);
        this.writeCharacteristic = new AtomicReference<>(null);
        this.state = new AtomicReference<>(ConnectionState.DISCONNECTED);
        this.stateReceiver = new AdapterStateReceiver();
        this.disconnectCharacteristic = new AtomicReference<>(null);
        this.mtu = new AtomicInteger(23);
        this.adapterAddress = new AtomicReference<>(null);
        this.deviceAddress = new AtomicReference<>(null);

        this.writeQueue = new ConcurrentLinkedQueue<>();
        this.phyMapper = new PhyMaskConverter();

        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(timeouts);
        Preconditions.checkNotNull(adapter);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(connectRetryPolicyFactory);

        this.config = config;
        this.timeouts = timeouts;
        this.bluetoothAdapter = adapter;
        this.context = context;
        this.retryPolicyFactory = connectRetryPolicyFactory;

        // The callback handler receives every GATT callback from the platform; connectGatt resets
        // it before each attempt so results from an earlier link are not read.
        this.callback = new GattCallbackHandler(clock);
        // The same TimerProvider drives both the connect retry window and the writer's own
        // timeouts.
        this.writer = new GattWriter(writeQueue, connectRetryPolicyFactory);
    }

    /**
     * Wraps any runtime failure from registration as error code 1, which finish() does not retry.
     */
    private void registerReceiver() throws BleErrorCodeException {
        try {
            this.stateReceiver.register(context);
        } catch (RuntimeException e) {
            throw new BleErrorCodeException(1, "failed to register BroadcastReceiver", e);
        }
    }

    /**
     * Returns false when the platform rejects the request or the callback reports an MTU of 0, and
     * true after storing the new value. A callback failure (timeout, mismatch, bad status) throws
     * code 11 through checkGattResult instead. connectInternal continues regardless of the
     * boolean, keeping the default 23 on false.
     */
    private boolean negotiateMtu(int mtu) throws BleErrorCodeException {

        final BluetoothGatt gatt = this.gatt.get();

        final boolean result = gatt.requestMtu(mtu);
        LOG.debug("requestMtu() result: {}", result);

        if (!result) return false;

        try {
            // The callback result is paired with a BluetoothGatt reference, so checkGattResult
            // rejects a result that belongs to another BluetoothGatt.
            checkGattResult(this.callback.awaitMtu(timeouts.getReportDelay()), gatt, "requestMtu()");
        } catch (InterruptedException e) {
            throw new BleErrorCodeException(3,
                    "interrupted while waiting for requestMtu() result", e);
        }

        final int changedMtu = callback.getMtu();
        LOG.debug("changed MTU value: {}", changedMtu);

        if (changedMtu == 0) return false;

        this.mtu.set(changedMtu);

        return true;
    }

    /**
     * Best-effort write of DISCONNECT_REQUEST to the control characteristic before disconnecting;
     * every failure is only logged so teardown always continues.
     */
    private synchronized void sendDisconnectRequest(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        Pair<Boolean, Integer> connectionState = callback.getConnectionState();
        // Skipped unless the callback handler last reported a connected link, since a write cannot
        // be delivered otherwise.
        if (connectionState == null || !connectionState.first) return;

        try {
            LOG.debug("sending special disconnect request..");

            characteristic.setValue(DISCONNECT_REQUEST.toArray());

            if (gatt.writeCharacteristic(characteristic) ) {
                // Waits at most 500 ms, independent of the configured timeouts, so a silent peer
                // delays teardown only briefly.
                Pair<BluetoothGattCharacteristic, Integer> writeResult = callback.awaitCharacteristicWrite(500);
                final String status;
                if (writeResult == null) {
                    status = "timeout while waiting write result";
                } else if (writeResult.first != characteristic) {
                    status = "got unexpected write result";
                } else if (writeResult.second == BluetoothGatt.GATT_SUCCESS) {
                    status = "succeeded";
                } else {
                    // A non-success GATT status is logged here and the method returns, so the
                    // generic status log below is not reached for this case.
                    LOG.debug("failed with GATT status: {}", writeResult.second);
                    return;
                }
                LOG.debug(status);
            } else {
                LOG.debug("failed to write to characteristic");
            }
        } catch (RuntimeException | InterruptedException e) {
            LOG.warn("FAILED to send special disconnect request", e);
        }
    }

    /**
     * Errors are logged and swallowed so resetConnection can finish clearing state.
     */
    private void unregisterReceiver() {
        try {
            context.unregisterReceiver(this.stateReceiver);
        } catch (RuntimeException e) {
            LOG.error("internal error while unregistering BroadcastReceiver", e);
        }
    }

    /**
     * Enables notifications in the order the platform requires: turn on local routing with
     * setCharacteristicNotification, set the descriptor value, write the descriptor to the peer,
     * then wait for the write callback. A missing descriptor is code 13, which finish() does not
     * retry; local call failures are code 11.
     */
    private void enableNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            throws BleErrorCodeException {

        final UUID charUuid = characteristic.getUuid();
        final UUID descUuid = SamplerParams.clientCharacteristicConfig.getUuid();

        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descUuid);
        if (descriptor == null) {
            throw new BleErrorCodeException(13,
                    "unable to enable notification, descriptor 0x2902 not found for GATT characteristic: " + charUuid);
        }

        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            throw new BleErrorCodeException(11,
                    "failed to enable notification for GATT characteristic: " + charUuid);
        }

        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            throw new BleErrorCodeException(11,
                    "failed to update descriptor 0x2902 for GATT characteristic: " + charUuid);
        }

        if (!gatt.writeDescriptor(descriptor)) {
            throw new BleErrorCodeException(11,
                    "failed to write descriptor 0x2902 for GATT characteristic: " + charUuid);
        }

        // The wait uses the report delay timeout. Because it blocks until the descriptor write
        // completes, consecutive calls never overlap GATT operations.
        try {
            final Pair<BluetoothGattDescriptor, Integer> result = this.callback.awaitDescriptorWrite(timeouts.getReportDelay());
            checkGattResult(result, descriptor, "writeDescriptor()");
        } catch (InterruptedException e) {
            throw new BleErrorCodeException(3,
                    "interrupted while waiting for writeDescriptor() result", e);
        } catch (BleErrorCodeException e) {
            // Rethrown with the same code so finish() retry decisions are unchanged, but the
            // message now names the characteristic.
            throw new BleErrorCodeException(e.getCode(),
                    "failed to enable notification for GATT characteristic: " + charUuid, e);
        }
    }

    /**
     * Invokes BluetoothGatt.refresh() by reflection to drop the platform's cached service table
     * before discovery. Any reflection or invocation failure is logged at info level and ignored.
     */
    private void refreshGattCache() {
        final BluetoothGatt gatt = this.gatt.get();
        try {
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh == null) {
                LOG.info("skipping (BluetoothGatt) cache refresh, method not found");
                return;
            }
            LOG.info("triggering (BluetoothGatt) cache refresh..");
            final boolean refreshed = (boolean) refresh.invoke(gatt);
            LOG.info("(BluetoothGatt) cache refresh result: {}", refreshed);
            // Pauses one second after a successful refresh before discovery is started.
            if (refreshed) Thread.sleep(1000);
        } catch (Exception e) {
            LOG.info("FAILED to trigger (BluetoothGatt) cache refresh", e);
        }
    }

    /**
     * Returns the characteristic or throws code 13; a missing characteristic means an incompatible
     * device and ends the connect without retry.
     */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service, GattUuid uuid)
            throws BleErrorCodeException {

        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid.getUuid());
        if (characteristic != null) {
            return characteristic;
        }

        throw new BleErrorCodeException(13,
                "GATT characteristic not found: " + uuid);
    }

    /**
     * Same contract as findCharacteristic: a missing service throws code 13 and is not retried.
     */
    private BluetoothGattService findService(BluetoothGatt gatt, GattUuid uuid) throws BleErrorCodeException {

        final BluetoothGattService service = gatt.getService(uuid.getUuid());
        if (service != null) {
            return service;
        }

        throw new BleErrorCodeException(13,
                "GATT service not found: " + uuid);
    }

    /**
     * The return value of the priority request is ignored, so a rejected request does not fail the
     * connect.
     */
    private void requestHighPriority(BluetoothGatt gatt) {
        LOG.debug("requesting connection priority: high");
        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    /**
     * Resolves all four characteristics from the base service before touching any of them, so a
     * missing one fails before anything is changed. The second becomes the write target and the
     * fourth the disconnect control.
     */
    private void setupCharacteristics() throws BleErrorCodeException {

        final GattUuidSet uuids = config.getUuids();
        final Queue<FramePayload> notificationQueue = config.getQueue();
        final BluetoothGatt gatt = this.gatt.get();

        final BluetoothGattService base = findService(gatt, uuids.getBase());

        final BluetoothGattCharacteristic inputCharacteristic = findCharacteristic(base, uuids.getOne());
        final BluetoothGattCharacteristic outputCharacteristic = findCharacteristic(base, uuids.getTwo());
        final BluetoothGattCharacteristic frameCharacteristic = findCharacteristic(base, uuids.getThree());
        final BluetoothGattCharacteristic controlCharacteristic = findCharacteristic(base, uuids.getFour());
        this.writeCharacteristic.set(outputCharacteristic);
        this.disconnectCharacteristic.set(controlCharacteristic);

        // The routing is set before notifications are enabled so that no notification arriving
        // right after the descriptor write is lost.
        callback.setNotificationQueue(inputCharacteristic, this.writeQueue);
        enableNotifications(gatt, inputCharacteristic);

        // Frames from the third characteristic go to the configured queue only when one is given.
        // Notifications are still enabled on it either way, so a device lacking its descriptor is
        // rejected even when no queue is set.
        if (notificationQueue != null) {
            callback.setNotificationQueue(frameCharacteristic, new ScanQueue(notificationQueue, callback.timeSource,
                    adapterAddress, deviceAddress));
        }
        enableNotifications(gatt, frameCharacteristic);
    }

    /**
     * Tears the link down only when the state says CONNECTED but the callback handler reports a
     * disconnect, for example after the peer drops or the adapter turns off.
     */
    private void handleConnectionLoss() {
        if ( ConnectionState.CONNECTED.equals(state.get()) ) {
            final Pair<Boolean, Integer> gattConnectionStatus = callback.getConnectionState();
            if (gattConnectionStatus != null && !gattConnectionStatus.first) resetConnection();
        }
    }

    private GattAddress createDeviceHandle(AddressWithType address) {
        return new GattAddress(address);
    }

    /**
     * Any state other than CONNECTING means resetConnection ran meanwhile (it sets DISCONNECTING,
     * then DISCONNECTED). Code 4 then stops finish() without a retry.
     */
    private void throwIfCanceled() throws BleErrorCodeException {
        if (!ConnectionState.CONNECTING.equals(state.get())) {
            resetConnection();
            throw new BleErrorCodeException(4, "connect canceled by user");
        }
    }

    /**
     * A null state from the callback handler means nothing was reported yet and is not treated as
     * a loss here.
     */
    private void throwIfConnectionLost() throws BleErrorCodeException {
        final Pair<Boolean, Integer> gattConnectionStatus = callback.getConnectionState();
        if (gattConnectionStatus != null && !gattConnectionStatus.first) {
            resetConnection();
            // Code 11 lets finish() try again if the retry timer allows.
            throw new BleErrorCodeException(11,
                    "gatt connection lost - GATT status: " + gattConnectionStatus.second);
        }
    }

    /**
     * Runs one full connect attempt; between blocking steps it checks for cancellation and link
     * loss so a stale attempt stops early. Any exception leaves cleanup to finish(), which calls
     * resetConnection whenever the state is not DISCONNECTED.
     */
    private void connectInternal() throws BleErrorCodeException {

        // A disabled adapter is code 2, which finish() does not retry.
        if ( !bluetoothAdapter.isEnabled() ) {
            throw new BleErrorCodeException(
                    2,
                    new BleScanFailedException("BT disabled")
            );
        }

        final AddressWithType address = config.getAddress();
        mtu.set(23);

        // Registered before connecting so an adapter power-off during the attempt is turned into a
        // disconnect callback that wakes the waiting step.
        registerReceiver();

        connectGatt(address.getAddress());
        throwIfCanceled();

        LOG.debug("connectGatt() succeeded");

        final int mtu = config.getMtu();
        // requestMtu needs API 21, and the request is skipped when the configured value already
        // equals the default 23.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP && mtu != 23) {
            LOG.debug("requesting MTU: {}", mtu);
            negotiateMtu(mtu);
        }

        throwIfCanceled();
        throwIfConnectionLost();

        LOG.debug("discovering services..");

        // The cache refresh runs only with legacy timeouts.
        if (timeouts.isLegacy()) {
            refreshGattCache();
        }

        throwIfCanceled();
        throwIfConnectionLost();

        discoverServices();

        LOG.debug("discoverServices() succeeeded, verifying device compatibility..");

        throwIfCanceled();
        throwIfConnectionLost();

        setupCharacteristics();

        // The atomic switch from CONNECTING to CONNECTED fails if a reset changed the state during
        // setup, so a cancel that arrives after the last check is still honored.
        if (!state.compareAndSet(ConnectionState.CONNECTING, ConnectionState.CONNECTED)) {
            resetConnection();
            throw new BleErrorCodeException(4, "connect canceled by user");
        }

        throwIfConnectionLost();

        // The link is already CONNECTED here; obtaining the local address cannot fail the connect
        // and falls back to DEFAULT_ADDRESS.
        AddressWithType adapterAddress;
        try {
            adapterAddress = new AddressWithType(AddressType.PUBLIC,
                    DeviceAddress.parse(bluetoothAdapter.getAddress()));
        } catch (RuntimeException e) {
            LOG.info("FAILED to obtain adapter address", e);
            adapterAddress = DEFAULT_ADDRESS;
        }

        // Addresses are published only after the state is CONNECTED, so ScanQueue sees no address
        // while setup is still in progress.
        this.deviceAddress.set(createDeviceHandle(address));
        this.adapterAddress.set(createDeviceHandle(adapterAddress));
        LOG.info("successfully connected and verified");
    }

    /**
     * Connects with retries and returns only once CONNECTED. It must start from DISCONNECTED,
     * otherwise it throws IllegalStateException before touching the adapter.
     */
    @Override
    public void finish() throws BleErrorCodeException {

        if (!state.compareAndSet(ConnectionState.DISCONNECTED, ConnectionState.CONNECTING)) {
            throw new IllegalStateException("not in disconnected state");
        }

        // With auto-connect the retry window is the configured timeout minus 1000 ms, floored at
        // 0: 5000 gives 4000 and 800 gives 0. Without auto-connect 0 is always used.
        int timeout = 0;
        if (config.isAutoConnect()) {
            final int to = config.getTimeout() - 1000;
            timeout = to < 0 ? 0 : to;
        }

        final Timer retryTimer = retryPolicyFactory.newTimer(timeout);
        boolean retry = true;

        while (retry) {
            try {
                connectInternal();
                return;
            } catch (BleErrorCodeException e) {
                // Every failed attempt is cleaned up before deciding on a retry, so the next
                // attempt starts with no BluetoothGatt and a reset callback handler.
                if (!ConnectionState.DISCONNECTED.equals(state.get())) {
                    resetConnection();
                }
                // An expired retry window rethrows the original error whatever its code.
                if (retryTimer.isExpired()) {
                    throw e;
                }
                // only GATT level failures are worth another attempt
                switch (e.getCode()) {
                    // Codes 11 and 12 are retried; others, such as 2, 4, 10 and 13, end the
                    // connect immediately.
                    case 11:
                    case 12:
                        retry = true;
                        break;
                    default:
                        retry = false;
                }
                if (retry) {
                    LOG.info("connect attempt failed, retrying.. (" + e.toString() + ")");
                    try {
                        // resetConnection left the state at DISCONNECTED; setting CONNECTING again
                        // keeps throwIfCanceled from treating the next attempt as canceled.
                        state.set(ConnectionState.CONNECTING);
                        Thread.sleep(500);
                    } catch (InterruptedException e2) {
                        throw new BleErrorCodeException(
                                3,
                                "interrupted before connect retry",
                                e2
                        );
                    }
                } else {
                    throw e;
                }
            } catch (RuntimeException e) {
                // Unexpected runtime failures are cleaned up and rethrown as code 1, which the
                // caller sees as an error code like every other failure.
                resetConnection();
                throw new BleErrorCodeException(1, e.getMessage(), e);
            }
        }

        // Reached only if the loop ends without returning or throwing.
        throw new BleErrorCodeException(1, "connect retry loop exited unexpectedly");
    }

    /**
     * Checks for a silent link loss first, so a false result also means the dead link has already
     * been torn down.
     */
    @Override
    public boolean isReady() {
        handleConnectionLoss();
        return ConnectionState.CONNECTED.equals(state.get());
    }

    @Override
    public StateHolder openSession() throws BleFatalException {
        if (!isReady()) {
            throw new BleFatalException();
        }
        return writer;
    }

    @Override
    public void reset() {
        switch (state.get()) {
            case CONNECTED:
                LOG.info("disconnecting..");
                resetConnection();
                LOG.info("disconnected");
                break;
        }
    }

    /**
     * The value is the one negotiated on the current link; the writer uses it to size its blocks.
     */
    public int getMtu() throws BleFatalException {
        if (!isReady()) {
            throw new BleFatalException();
        }
        return this.mtu.get();
    }

    /**
     * Converts an awaited callback result into an exception, always with code 11 so finish() may
     * retry. A null result means the wait ended without a callback, and the message tells link
     * loss from timeout using the last connection state. Otherwise the result must come from the
     * same object (identity check) and carry GATT_SUCCESS.
     */
    private <T> void checkGattResult(Pair<T, Integer> result, T ref, String method)
            throws BleErrorCodeException {

        if (result == null) {
            final Pair<Boolean, Integer> connectionState = callback.getConnectionState();
            if (connectionState == null) {
                throw new BleErrorCodeException(11,
                        "connection lost while waiting for " + method + " result");
            } else if (!connectionState.first) {
                throw new BleErrorCodeException(11,
                        "connection lost while waiting for " + method + " result, GATT status: " + connectionState.second);
            } else {
                throw new BleErrorCodeException(11,
                        "timeout while waiting for " + method + " result");
            }
        } else if (result.first != ref) {
            throw new BleErrorCodeException(11,
                    method + " failed due to callback ref mismatch - exp: " + ref + ", got: " + result.first);
        } else if (result.second != BluetoothGatt.GATT_SUCCESS) {
            throw new BleErrorCodeException(11,
                    method + " failed with GATT status: " + result.second);
        }
    }

    /**
     * Picks the connectGatt overload by API level: below 23 the plain one; below 26, or when only
     * LE 1M is allowed, the LE-transport one; otherwise the one with a preferred PHY mask. Then it
     * waits up to the configured timeout for the first connection state callback.
     */
    private void connectGatt(DeviceAddress address) throws BleErrorCodeException {

        Preconditions.checkNotNull(address);
        LOG.info("connecting to: {}", address);

        final BluetoothGatt result;
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address.getBytes().toArray());
        // Cleared before the new connectGatt so awaitConnectionState cannot return a result from
        // an earlier link.
        callback.reset();

        if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
            result = connectGattLegacy(device);
        } else if (Build.VERSION.SDK_INT < VERSION_CODES.O || config.usesOnlyLe1M()) {
            result = connectGattTransport(device);
        } else {
            result = connectGattWithPhy(device, config.getPhys());
        }

        if (result == null) {
            // Code 2 is not retried by finish().
            throw new BleErrorCodeException(2, "connectGatt() returned null");
        }

        // Stored before waiting so resetConnection can disconnect and close the handle if this
        // attempt fails or is canceled.
        this.gatt.set(result);
        LOG.debug("waiting for connectGatt() result..");

        final int timeout = config.getTimeout();
        final Pair<Boolean, Integer> resultInfo;

        try {
            resultInfo = callback.awaitConnectionState(timeout);
        } catch (InterruptedException e) {
            throw new BleErrorCodeException(
                    3,
                    "interrupted while waiting for connectGatt() result",
                    e
            );
        }

        if (resultInfo == null) {
            LOG.debug("timeout while waiting for connectGatt() result");
            // On timeout the pending connect is cancelled with disconnect(); the handle stays
            // stored for resetConnection to close. Code 10 is not retried.
            result.disconnect();
            throw new BleErrorCodeException(
                    10,
                    "timeout while waiting for connectGatt() result"
            );
        }

        LOG.debug("evaluating connectGatt() result: [{}, {}]", resultInfo.first, resultInfo.second);

        // A first value of false means the first state callback reported a disconnect; its GATT
        // status is put in the message.
        if (!resultInfo.first) {
            throw new BleErrorCodeException(11,
                    "connectGatt() failed with GATT status: " + resultInfo.second);
        }
    }

    /**
     * A false return from discoverServices() is code 2 (not retried); a failed or missing callback
     * becomes code 11 through checkGattResult. The wait uses the scan window timeout, not the
     * report delay.
     */
    private void discoverServices() throws BleErrorCodeException {

        final BluetoothGatt gatt = this.gatt.get();

        if (!gatt.discoverServices()) {
            throw new BleErrorCodeException(2,
                    "discoverServices() failed");
        }

        LOG.debug("waiting for discoverServices() result..");

        try {
            checkGattResult(this.callback.awaitServices(timeouts.getScanWindow()),
                    gatt, "discoverServices()");
        } catch (InterruptedException e) {
            throw new BleErrorCodeException(3,
                    "interrupted while waiting for discoverServices() result", e);
        }
    }

    /**
     * Close failures are only logged so resetConnection still unregisters the receiver and resets
     * the callback handler.
     */
    private void closeGatt(BluetoothGatt gatt) {
        try {
            LOG.debug("closing GATT..");
            gatt.close();
            LOG.debug("GATT closed successfully");
        } catch (RuntimeException e) {
            LOG.error("internal error while closing GATT", e);
        }
    }

    /**
     * Used below API 23; no transport or priority is requested.
     */
    private BluetoothGatt connectGattLegacy(BluetoothDevice device) {
        return device.connectGatt(context, false, this.callback);
    }

    private BluetoothGatt connectGattTransport(BluetoothDevice device) {
        final BluetoothGatt result = device.connectGatt(context, false, this.callback, BluetoothDevice.TRANSPORT_LE);
        if (result == null) return null;
        requestHighPriority(result);
        return result;
    }

    /**
     * Converts the configured PHY set to the platform bit mask; a conversion failure is code 1 and
     * is not retried.
     */
    private BluetoothGatt connectGattWithPhy(BluetoothDevice device, Set<Phy> phys)
            throws BleErrorCodeException {

        LOG.debug("using preferred PHYs: {}", phys);

        int phyMask;
        try {
            phyMask = this.phyMapper.decode(phys);
        } catch (BufferException e) {
            throw new BleErrorCodeException(1, "Failed to encode preferred PHY mask", e);
        }

        final BluetoothGatt result = device.connectGatt(
                context,
                false,
                this.callback,
                BluetoothDevice.TRANSPORT_LE,
                phyMask
        );
        if (result == null) return null;
        requestHighPriority(result);

        return result;
    }

    /**
     * Returns true when the link is already down or a disconnected state arrives within the scan
     * interval timeout. It returns false on timeout, on a connected report or on an error, and
     * resetConnection closes the handle in both cases.
     */
    private synchronized boolean disconnectGatt(BluetoothGatt gatt) {

        Pair<Boolean, Integer> connectionState = callback.getConnectionState();
        // A null state means no connection was ever reported on this link, so there is nothing to
        // disconnect.
        if (connectionState == null || !connectionState.first) {
            LOG.debug("skipping GATT disconnect");
            return true;
        }

        try {
            LOG.debug("disconnecting GATT..");
            gatt.disconnect();

            connectionState = callback.awaitConnectionState(timeouts.getScanInterval());

            if (connectionState != null && !connectionState.first) {
                LOG.debug("GATT disconnected successfully");
                return true;
            }

            LOG.info(connectionState == null ? "timeout while waiting for GATT disconnect" : "GATT disconnect failed");

            return false;
        } catch (InterruptedException | RuntimeException e) {
            LOG.error("internal error while disconnecting GATT", e);
            return false;
        }
    }

    /**
     * The only place that releases the BluetoothGatt. The order matters: DISCONNECTING first so
     * the adapter receiver injects no synthetic loss and throwIfCanceled fires; the write target
     * is cleared so the writer stops; the optional disconnect request is sent before disconnect,
     * and close comes last.
     */
    private synchronized void resetConnection() {

        this.state.set(ConnectionState.DISCONNECTING);

        this.writeCharacteristic.set(null);

        BluetoothGattCharacteristic disconnect = this.disconnectCharacteristic.getAndSet(null);
        // getAndSet(null) together with synchronized ensures a second concurrent call sees null
        // and skips the platform teardown.
        BluetoothGatt gatt = this.gatt.getAndSet(null);

        if (gatt != null) {
            if (config.isMtuNegotiation() && disconnect != null) {
                sendDisconnectRequest(gatt, disconnect);
            }
            disconnectGatt(gatt);
            closeGatt(gatt);

            // The receiver is unregistered only when a BluetoothGatt existed, i.e. after
            // connectGatt stored one.
            unregisterReceiver();
            callback.reset();
        }

        this.adapterAddress.set(null);
        this.deviceAddress.set(null);
        // Only DISCONNECTED lets finish() start again.
        this.state.set(ConnectionState.DISCONNECTED);
    }

    /**
     * Turns an adapter power-off into a synthetic disconnect callback so blocked waits end and
     * getConnectionState reports the loss. This is skipped while a teardown is already running
     * (DISCONNECTING) or when there is no BluetoothGatt.
     */
    private class AdapterStateReceiver extends StateChangeReceiver {
        @Override
        protected void onAdapterStateChanged(Context context, Intent intent, int newState) {
            switch (newState) {
                case BluetoothAdapter.STATE_OFF:
                    final BluetoothGatt gatt = GattConnection.this.gatt.get();
                    final ConnectionState state = GattConnection.this.state.get();
                    if (gatt != null && !ConnectionState.DISCONNECTING.equals(state)) {
                        LOG.info("BT turned off -> connection lost");
                        GattConnection.this.callback.onConnectionStateChange(gatt,
                                BluetoothGatt.GATT_FAILURE, BluetoothGatt.STATE_DISCONNECTED);
                    }
                    break;
            }
        }
    }

    private class GattWriter extends FrameQueueSource {

        public GattWriter(Queue<ByteString> buffer, TimerProvider timeoutFactory) {
            super(buffer, timeoutFactory);
        }

        /**
         * Sends one block and blocks until its write callback arrives. A timeout becomes
         * BleFatalException when the link is reported down and BleIoException otherwise. A
         * non-success status is always BleIoException.
         */
        private void writeBlock(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int timeout, ByteString data) throws BleFatalException, BleIoException {

            final int size = data.length();
            LOG.info("writing characteristic value - size: {}", size);
            LOG.debug("data block: {}", data);

            characteristic.setValue(data.toArray());

            gatt.writeCharacteristic(characteristic);
            LOG.debug("written, waiting for result");

            final Pair<BluetoothGattCharacteristic, Integer> result;
            try {
                result = callback.awaitCharacteristicWrite(timeout);
            } catch (InterruptedException e) {
                throw new BleIoException("interrupted while waiting for writeCharacteristic() result", e);
            }

            if (result == null) {
                final Pair<Boolean, Integer> connectionState = callback.getConnectionState();
                if (connectionState != null &&  !connectionState.first) {
                    throw new BleFatalException("connection lost while waiting for writeCharacteristic() result" +
                            ", GATT status: " + connectionState.second);
                } else {
                    throw new BleIoException("timeout while waiting for writeCharacteristic() result");
                }
            } else {
                LOG.debug("got write result - GATT status: {}", result.second);
                if (result.second != BluetoothGatt.GATT_SUCCESS) {
                    throw new BleIoException("writeCharacteristic() failed with GATT status: " + result.second);
                }
            }
        }

        @Override
        protected void sendBytes(byte[] content) throws BleFatalException, BleIoException {

            // An empty or null payload returns without any GATT traffic.
            if (content == null || content.length == 0) return;
            final BluetoothGatt gatt = GattConnection.this.gatt.get();

            final BluetoothGattCharacteristic characteristic = writeCharacteristic.get();
            // Uses the writer's isReady, which delegates to the outer one and so also tears down a
            // silently lost link before throwing.
            if (gatt == null || characteristic == null || !isReady()) {
                throw new BleFatalException("connection lost during write");
            }

            final int timeout = timeouts.getReportDelay();
            // Each write carries 3 bytes of ATT header (1 opcode, 2 handle), so the payload limit
            // is MTU minus 3: 20 bytes at the default 23, 182 at an MTU of 185.
            final int blockSize = GattConnection.this.getMtu() - /*opcode*/1 - /*handle*/2;
            LOG.debug("using block size: {} - timeout (ms): {}", blockSize, timeout);

            // Payloads at least one block long are sliced: with a block size of 20, 45 bytes go
            // out as 20, 20 and 5, each written and confirmed before the next. Exactly 20 bytes
            // take this path as a single block.
            if (content.length >= blockSize) {
                final Buffer buffer = new SourceBuffer(content);
                while (true) {
                    final int limit = buffer.remaining();
                    if (limit > 0) {
                        LOG.debug("writing in blocks, remaining bytes: {}", limit);
                        writeBlock(gatt, characteristic, timeout, buffer.readSlice(
                                Math.min(limit, blockSize))
                        );
                    } else {
                        return;
                    }
                }
            } else {
                LOG.debug("writing at once, bytes: {}", content.length);
                writeBlock(gatt, characteristic, timeout, ByteString.wrap(content));
            }
        }

        @Override
        protected boolean isReady() {
            return GattConnection.this.isReady();
        }
    }
    
    /**
     * Transitions happen only in finish (DISCONNECTED to CONNECTING, and back to CONNECTING before
     * a retry), in connectInternal (CONNECTING to CONNECTED) and in resetConnection (anything to
     * DISCONNECTING, then DISCONNECTED).
     */
    private enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED
    }
}
