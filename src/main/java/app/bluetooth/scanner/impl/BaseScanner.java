/*
 * Shared scan state machine for the platform scanners. startScanning claims an atomic scanning
 * flag, runs subclass preconditions, records the listener and source, then calls the subclass
 * startPlatformScan; stopScan and onScanFailure clear that state. Subclasses feed raw
 * advertisements into onDeviceFound, which builds a Session and posts onUpdate to the main looper,
 * where onOpen and onClose are posted too. A BroadcastReceiver registered in the constructor stops
 * an active scan once the adapter leaves STATE_ON. Start and stop methods are synchronized, while
 * isScanning, tryStart and result dispatch read the atomics without the lock.
 */
package app.bluetooth.scanner.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.net.channel.ChannelListener;
import app.net.channel.Session;
import app.ble.exception.BleConnectionException;
import app.ble.exception.BleException;
import app.ble.exception.BleOperationException;
import app.ble.exception.BleScanFailedException;
import app.ble.model.AddressType;
import app.ble.model.AddressWithType;
import app.ble.model.DeviceAddress;
import app.ble.model.ScanRequest;
import ble.client.core.AdapterProvider;
import ble.platform.client.core.scanner.Scanner;
import ble.data.store.AdvertisementData;
import ble.data.store.spi.CodecProvider;
import ble.data.store.codec.DefaultCodecProvider;
import app.util.timer.Clock;
import codec.util.Preconditions;
import codec.bytes.ByteString;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseScanner implements Scanner {

   protected static final String TAG = Scanner.class.getName();

   private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TAG);

   /** data parser */
   protected final CodecProvider scanRecordParser = new DefaultCodecProvider();

   /**
    * True from the moment startScanning claims a scan until stopScan, onScanFailure or a failed
    * start resets it.
    */
   private final AtomicBoolean scanning = new AtomicBoolean(false);

   /**
    * Listener of the current scan; null when idle, which makes dispatchResult drop late results.
    */
   private final AtomicReference<ChannelListener> callbackRef = new AtomicReference<>(null);

   /**
    * Adapter passed as source to every listener event of the current scan.
    */
   private final AtomicReference<AdapterProvider> scanTargetRef = new AtomicReference<>(null);

   /** handler of the application's main looper */
   private final AtomicReference<Handler> handlerRef = new AtomicReference<>(new Handler(Looper.getMainLooper()));

   /**
    * Watches adapter state changes for the lifetime of this scanner.
    */
   private final StateReceiver stateReceiver = new StateReceiver();

   protected final Clock clock;

   protected final Context context;

   public BaseScanner(final Clock clock, final Context context) {
      super();
      Preconditions.checkNotNull(clock);
      Preconditions.checkNotNull(context);

      this.clock = clock;
      this.context = context;

      // Registration happens in the constructor, so adapter state broadcasts are received from
      // construction on.
      stateReceiver.register(context);
   }

   private class StateReceiver extends BroadcastReceiver {
      public BroadcastReceiver register(Context context) {
         context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
         return this;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         // Broadcasts arriving while idle need no action.
         if (!isScanning()) {
            return;
         }

         if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
         }

         if (!intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
            return;
         }

         // A missing or unreadable state falls back to ERROR, which is treated like any non-ON
         // state below.
         final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

         // Only STATE_ON keeps the scan; turning off, off or any other state stops it.
         if (state == BluetoothAdapter.STATE_ON) {
            return;
         }

         LOG.info("detected BT adapter state change, stopping scan");
         try {
            // A runtime failure while stopping is logged so it does not escape the broadcast
            // callback.
            stopScan();
         } catch (final RuntimeException e) {
            LOG.error("failed to scan", e);
         }
      }
   }

   /**
    * Returns null for classic-only or unknown device types and for any runtime failure, so callers
    * treat null as "skip this advertisement".
    */
   private Session parseResult(final BluetoothDevice device, final int rssi, final byte[] record) {
      try {
         // The timestamp comes from the injected Clock and is taken before the type check.
         final long timestamp = this.clock.now();

         final int type = device.getType();
         if (type != BluetoothDevice.DEVICE_TYPE_LE && type != BluetoothDevice.DEVICE_TYPE_DUAL) {
            return null;
         }

         // The address is always tagged as PUBLIC regardless of the device's real address type.
         final AddressWithType address = new AddressWithType(AddressType.PUBLIC, DeviceAddress.parse(device.getAddress()));
         // A null or zero-length record becomes ByteString.EMPTY, so AdvertisementData never gets
         // null.
         final ByteString data = record != null && record.length != 0 ? ByteString.copyOf(record) : ByteString.EMPTY;
         final AdvertisementData advertisementData = new AdvertisementData(data, this.scanRecordParser);

         return new Session(address, advertisementData, rssi, timestamp);
      } catch (final RuntimeException e) {
         LOG.error("FAILED to assemble device scan result", e);
         return null;
      }
   }

   /**
    * Every listener event runs on the main looper; a false return from post is only logged, so
    * that event is lost.
    */
   private void postToMain(Runnable job) {
      if (job == null) {
         return;
      }

      try {
         if (!this.handlerRef.get().post(job)) {
            LOG.warn("FAILED to dispatch device scan result event (post returned false)");
         }
      } catch (final RuntimeException e) {
         LOG.error("FAILED to dispatch device scan result event", e);
      }
   }

   /**
    * Posts onOpen to the main thread; a null callback means nothing to notify.
    */
   private void dispatchStarted(final AdapterProvider source, final ChannelListener callback) {
      if (callback == null) {
         return;
      }

      LOG.info("dispatching scan started");
      Runnable dispatcher = new Runnable() {
         @Override
         public void run() {
            callback.onOpen(source);
         }
      };
      postToMain(dispatcher);
   }

   /**
    * Posts onClose to the main thread with the source captured by the caller, since the refs may
    * already be cleared.
    */
   private void dispatchStopped(final AdapterProvider source, final ChannelListener callback) {
      if (callback == null) {
         return;
      }

      LOG.info("dispatching scan stopped");
      Runnable dispatcher = new Runnable() {
         @Override
         public void run() {
            callback.onClose(source);
         }
      };
      postToMain(dispatcher);
   }

   @Override
   public boolean isScanning() {
      return this.scanning.get();
   }

   @Override
   public synchronized boolean stopScan() {
      // getAndSet lets only one caller proceed; a second stop, or a stop while idle, returns false
      // without touching the platform.
      if (!this.scanning.getAndSet(false)) {
         return false;
      }

      // Listener and source are captured before clearing so the stop event can still reach them.
      final ChannelListener callback = callbackRef.get();
      final AdapterProvider source = this.scanTargetRef.get();

      // Clearing the listener before the platform stop means results arriving during the stop are
      // dropped by dispatchResult.
      this.callbackRef.set(null);
      stopPlatformScan(source);
      this.scanTargetRef.set(null);
      this.scanning.set(false);
      dispatchStopped(source, callback);

      return true;
   }

   @Override
   public boolean tryStart(final AdapterProvider adapter) {
      Preconditions.checkNotNull(adapter);

      if (this.scanning.get()) {
         return false;
      }

      try {
         checkPreconditions(adapter);
         return true;
      } catch (final BleOperationException e) {
         return false;
      }
   }

   @Override
   public synchronized void startScan(final AdapterProvider adapter, final ChannelListener callback) throws BleOperationException {
      // Passes null settings, which subclasses treat as an unfiltered scan with default settings.
      startScanning(adapter, callback, null);
   }

   /**
    * Throws BleScanFailedException when the adapter reports disabled, which also covers the
    * SecurityException case in AdapterWrapper.isEnabled.
    */
   protected void checkEnabled(final AdapterProvider adapter) throws BleScanFailedException {
      Preconditions.checkNotNull(adapter);
      if (!adapter.isEnabled()) {
         throw new BleScanFailedException("BT disabled");
      }
   }

   /**
    * Parses a found device and dispatches the result to the current listener.
    */
   protected Session onDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {
      // Advertisements that cannot be parsed, or that come from non-LE devices, are neither
      // dispatched nor returned.
      final Session result = parseResult(device, rssi, record);
      if (result == null) {
         return null;
      }

      dispatchResult(result);
      return result;
   }

   protected void dispatchResult(final Session result) {
      if (result == null) {
         return;
      }

      // Refs are read at dispatch time, so results arriving after a stop or failure find null and
      // are dropped.
      final ChannelListener callback = this.callbackRef.get();
      final AdapterProvider source = this.scanTargetRef.get();
      if (callback != null && source != null) {
         LOG.info("dispatching scan result: {}", result);
         Runnable dispatcher = new Runnable() {
            @Override
            public void run() {
               callback.onUpdate(source, result);
            }
         };
         postToMain(dispatcher);
      }
   }

   /**
    * Clears scan state after a platform-reported failure without calling stopPlatformScan; the
    * exception is only logged, and the listener learns of it just through onClose.
    */
   protected synchronized void onScanFailure(final BleOperationException e) {
      final ChannelListener callback = this.callbackRef.get();
      final AdapterProvider source = this.scanTargetRef.get();

      LOG.error("scan FAILURE, cleaning up..", e);

      this.callbackRef.set(null);
      this.scanTargetRef.set(null);
      this.scanning.set(false);

      // onClose is posted only when both a listener and a source were recorded.
      if (callback == null || source == null) {
         return;
      }

      dispatchStopped(source, callback);
   }

   /**
    * Must begin platform scanning for the source and throw when it cannot; a null settings value
    * means no request details.
    */
   protected abstract void startPlatformScan(AdapterProvider source, ScanRequest settings) throws BleOperationException;

   protected abstract void stopPlatformScan(AdapterProvider source);

   /**
    * Runs on every start attempt and in tryStart; subclasses chain further checks through super
    * calls.
    */
   protected abstract void checkPreconditions(AdapterProvider source) throws BleScanFailedException, BleConnectionException;

   public synchronized void startScanning(final AdapterProvider source, final ChannelListener callback, final ScanRequest settings) throws BleOperationException {
      Preconditions.checkNotNull(source);
      Preconditions.checkNotNull(callback);

      // Claims the scan slot atomically. A repeat start with the same listener is a no-op; a
      // different listener gets IllegalStateException while the existing scan continues.
      if (this.scanning.getAndSet(true)) {
         if (this.callbackRef.get() != callback) {
            throw new IllegalStateException("already scanning");
         }
         return;
      }

      try {
         // Preconditions run after the flag is set, so a concurrent tryStart returns false during
         // this window.
         checkPreconditions(source);
         // Listener and source are stored before the platform start so results arriving
         // immediately are already dispatched.
         this.callbackRef.set(callback);
         this.scanTargetRef.set(source);
         startPlatformScan(source, settings);
         // onOpen is posted only after the platform start returned without throwing.
         dispatchStarted(source, callback);
      } catch (final BleOperationException | RuntimeException e) {
         // Resetting the flag and listener lets a later start proceed; the original exception is
         // rethrown to the caller.
         this.callbackRef.set(null);
         this.scanning.set(false);
         throw e;
      }
   }
}
