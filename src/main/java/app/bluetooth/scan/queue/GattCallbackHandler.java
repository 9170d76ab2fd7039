/*
 * Turns the platform's asynchronous GATT callbacks into values that other threads can wait for.
 * Most callbacks store their outcome, usually a pair of the object involved and the status code,
 * in their own atomic slot through Waiter. The matching await method waits on that slot with a
 * timeout, using the injected clock and the connected flag. Connection state instead uses its own
 * monitor on stateChanged. Characteristic notifications are not put in a slot but pushed into
 * per-characteristic queues that callers register. A disconnect empties the pending slots, and
 * reset returns every field to its initial value.
 */
package app.bluetooth.scan.queue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.queue.sync.Waiter;
import app.util.timer.Clock;
import codec.bytes.ByteString;
import codec.util.Preconditions;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class GattCallbackHandler extends BluetoothGattCallback {

    private final static Logger LOG = LoggerFactory.getLogger(GattCallbackHandler.class);

    /**
     * Latest connection state as (connected, status); null until the first state callback or after
     * reset.
     */
    private final AtomicReference<Pair<Boolean, Integer>> connectionState = new AtomicReference<>(null);
    /**
     * Mirrors the connected half of connectionState and is passed to Waiter with every result
     * wait.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set when a state change arrives and consumed by awaitConnectionState; the same object is
     * also the monitor used for that wait and notify.
     */
    private final AtomicBoolean stateChanged = new AtomicBoolean(false);

    /**
     * Completion of an MTU request as (gatt, status); the negotiated size itself goes to mtu.
     */
    private final AtomicReference<Pair<BluetoothGatt, Integer>> mtuResult = new AtomicReference<>(null);
    /**
     * Last size reported by onMtuChanged; 0 means none has been reported since construction or
     * reset.
     */
    private final AtomicInteger mtu = new AtomicInteger(0);

    /**
     * PHYs from the last PHY read or update, starting at LE 1M and stored whatever status the
     * callback reports.
     */
    private final AtomicInteger rxPhy = new AtomicInteger(BluetoothDevice.PHY_LE_1M);
    private final AtomicInteger txPhy = new AtomicInteger(BluetoothDevice.PHY_LE_1M);

    private final AtomicReference<Pair<BluetoothGatt, Integer>> servicesResult = new AtomicReference<>(null);
    private final AtomicReference<Pair<BluetoothGattCharacteristic, Integer>> characteristicReadResult = new AtomicReference<>(null);
    private final AtomicReference<Pair<BluetoothGattCharacteristic, Integer>> characteristicWriteResult = new AtomicReference<>(null);
    private final AtomicReference<Pair<BluetoothGattDescriptor, Integer>> descriptorReadResult = new AtomicReference<>(null);
    private final AtomicReference<Pair<BluetoothGattDescriptor, Integer>> descriptorWriteResult = new AtomicReference<>(null);
    /**
     * Registered notification sinks keyed by characteristic; notifications for a characteristic
     * with no entry are dropped.
     */
    private final ConcurrentHashMap<BluetoothGattCharacteristic, Queue<ByteString>> notificationQueues = new ConcurrentHashMap<>();

    protected final Clock timeSource;

    public GattCallbackHandler(Clock timeSource) {
        Preconditions.checkNotNull(timeSource);
        this.timeSource = timeSource;
    }

    /**
     * Delegates to Waiter with the shared clock and connected flag, so every await method below
     * waits the same way.
     */
    private <T> T awaitResult(AtomicReference<T> ref, int timeout) throws InterruptedException {
        return Waiter.awaitAndTake(ref, timeout, timeSource, connected);
    }

    private <T> void setResult(AtomicReference<T> ref, T result) {
        Waiter.setAndNotify(ref, result);
    }

    /**
     * Only the operation slots are emptied; connectionState, mtu, the PHYs and the notification
     * queues keep their values.
     */
    private void clearResults() {
        setResult(mtuResult, null);
        setResult(servicesResult, null);
        setResult(characteristicReadResult, null);
        setResult(characteristicWriteResult, null);
        setResult(descriptorReadResult, null);
        setResult(descriptorWriteResult, null);
    }

    public Pair<BluetoothGattCharacteristic, Integer> awaitCharacteristicWrite(int timeout) throws InterruptedException {
        return awaitResult(characteristicWriteResult, timeout);
    }

    /**
     * Waits for the next connection state change and consumes it, returning the stored pair, or
     * null if no change arrives by the deadline. Example: a timeout of 500 with the clock at 1000
     * gives a deadline of 1500. A wake-up at 1200 leaves 300 to wait, and the loop only ends once
     * the flag is set or the clock passes 1500. A change that arrived before the call is returned
     * at once, because the flag stays set until it is consumed. A negative timeout fails the
     * precondition.
     */
    public Pair<Boolean, Integer> awaitConnectionState(int timeout) throws InterruptedException {
        Preconditions.checkNonNegative(timeout);

        long startTime = timeSource.now();
        long estimateTimeout = timeout;
        long deadline = startTime + estimateTimeout;

        // Wait until the connection state changes or the deadline passes
        synchronized (stateChanged) {
            while (estimateTimeout >= 0 && !stateChanged.get()) {
                // Object.wait(0) would block with no time limit, so a remaining time of exactly
                // zero is waited as 1 instead.
                long waitTime = (estimateTimeout == 0) ? 1 : estimateTimeout;

                // The flag and the remaining time are rechecked after every wake-up, so a spurious
                // or early wake-up simply waits again for whatever time is left.
                stateChanged.wait(waitTime);

                long currentTime = timeSource.now();
                estimateTimeout = deadline - currentTime;
            }
            // Clearing the flag here makes the next call wait for a fresh change instead of
            // returning this one again.
            if (stateChanged.getAndSet(false)) {
                return connectionState.get();
            } else {
                return null;
            }
        }
    }

    public Pair<BluetoothGattDescriptor, Integer> awaitDescriptorWrite(int timeout) throws InterruptedException {
        return awaitResult(descriptorWriteResult, timeout);
    }

    public Pair<BluetoothGatt, Integer> awaitMtu(int timeout) throws InterruptedException {
        return awaitResult(mtuResult, timeout);
    }

    public Pair<BluetoothGatt, Integer> awaitServices(int timeout) throws InterruptedException {
        return awaitResult(servicesResult, timeout);
    }

    public Pair<Boolean, Integer> getConnectionState() {
        return connectionState.get();
    }

    public int getMtu() {
        return mtu.get();
    }

    /**
     * Unlike clearResults, this sets the slots directly rather than through Waiter. It also clears
     * the connection state, the change flag, the MTU, the PHYs and every registered notification
     * queue.
     */
    public void reset() {
        connected.set(false);
        mtu.set(0);
        rxPhy.set(BluetoothDevice.PHY_LE_1M);
        txPhy.set(BluetoothDevice.PHY_LE_1M);

        connectionState.set(null);
        stateChanged.set(false);

        mtuResult.set(null);

        servicesResult.set(null);
        characteristicReadResult.set(null);
        characteristicWriteResult.set(null);
        descriptorReadResult.set(null);
        descriptorWriteResult.set(null);

        notificationQueues.clear();
    }

    /**
     * A null queue unregisters the characteristic, because ConcurrentHashMap cannot hold null
     * values; registering a second queue replaces the first.
     */
    public void setNotificationQueue(BluetoothGattCharacteristic characteristic, Queue<ByteString> queue) {
        Preconditions.checkNotNull(characteristic);

        if (queue != null) {
            notificationQueues.put(characteristic, queue);
        } else {
            notificationQueues.remove(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LOG.trace("onCharacteristicChanged()");
        try {
            // A notification for a characteristic with no registered queue is dropped without
            // logging.
            Queue<ByteString> queue = notificationQueues.get(characteristic);
            if (queue == null) {
                return;
            }
            UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            if (value == null) {
                LOG.warn("FAILED to read changed characteristic value - ch: {}", uuid);
                return;
            }
            ByteString notification = ByteString.wrap(value);
            // offer never blocks, so a full bounded queue rejects the value instead of stalling
            // the callback thread; a rejected value is logged and lost.
            boolean result = queue.offer(notification);
            if (result) {
                return;
            }
            LOG.info("FAILED to enqueue changed characteristic value - ch: {}, value: {}", uuid, notification);
        } catch (RuntimeException e) {
            LOG.error("FAILED to enqueue changed characteristic value", e);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onCharacteristicRead() - status: {}", status);
        try {
            setResult(characteristicReadResult, new Pair<>(characteristic, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOG.debug("onCharacteristicWrite() - status: {}", status);
        try {
            setResult(characteristicWriteResult, new Pair<>(characteristic, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LOG.info("onConnectionStateChange() - status: {}, newState: {}", status, newState);
        // Any state other than STATE_CONNECTED, including connecting and disconnecting, counts as
        // not connected.
        boolean connectedState = (BluetoothGatt.STATE_CONNECTED == newState);

        try {
            // The three updates and the notify happen under the monitor that awaitConnectionState
            // waits on, so a waiter that sees the flag also sees the matching pair.
            synchronized (stateChanged) {
                connected.set(connectedState);
                connectionState.set(Pair.create(connectedState, status));
                stateChanged.set(true);
                stateChanged.notifyAll();
            }
            // For any non-connected state, the pending operation slots are emptied so that a
            // result from the dropped link is not handed to a later wait.
            if (!connectedState) {
                clearResults();
            }
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.debug("onDescriptorRead() - status: {}", status);
        try {
            setResult(descriptorReadResult, new Pair<>(descriptor, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.debug("onDescriptorWrite() - status: {}", status);
        try {
            setResult(descriptorWriteResult, new Pair<>(descriptor, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        LOG.info("onMtuChanged() - status: {}, mtu: {}", status, mtu);
        try {
            // The size is stored before the result is published, so a caller woken by awaitMtu
            // reads the new value from getMtu.
            this.mtu.set(mtu);
            setResult(mtuResult, new Pair<>(gatt, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LOG.debug("onPhyRead() - status: {}, txPhy: {}, rxPhy: {}", status, txPhy, rxPhy);
        this.rxPhy.set(rxPhy);
        this.txPhy.set(txPhy);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        LOG.debug("onPhyUpdate() - status: {}, txPhy: {}, rxPhy: {}", status, txPhy, rxPhy);
        this.rxPhy.set(rxPhy);
        this.txPhy.set(txPhy);
    }

    /**
     * RSSI readings and reliable-write completions are ignored; no method here waits for them.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // NOP
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LOG.debug("onServicesDiscovered() - status: {}", status);
        try {
            setResult(servicesResult, new Pair<>(gatt, status));
        } catch (RuntimeException e) {
            LOG.error("FAILED to notify handler", e);
        }
    }
}
