/*
 * Implements scanning on the deprecated BluetoothAdapter.startLeScan API, with this object
 * registered as the LeScanCallback. Each found device goes straight into
 * BaseScanner.onDeviceFound. Filtered requests are refused, and the only start precondition is an
 * enabled adapter.
 */
package app.bluetooth.scanner.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.ble.exception.BleOperationException;
import app.ble.exception.BleScanFailedException;
import app.ble.exception.BleStateException;
import app.ble.model.ScanRequest;
import ble.client.core.AdapterProvider;
import ble.platform.client.core.scanner.Scanner;
import app.util.timer.Clock;

/**
 * LE scanner using {@link BluetoothAdapter#startLeScan}.
 */
public class LeScanner extends BaseScanner implements Scanner, BluetoothAdapter.LeScanCallback {

   private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TAG);

   public LeScanner(final Clock clock, final Context context) {
      super(clock, context);
   }

   @SuppressWarnings("deprecation")
   /** {@inheritDoc} */
   @Override
   protected void startPlatformScan(final AdapterProvider adapter, final ScanRequest settings) throws BleOperationException {
      // This API takes no filters, so a filtering request fails with BleStateException before the
      // adapter is touched.
      if (settings != null && settings.isFiltering()) {
         throw new BleStateException("filtered scan not supported on this device");
      }

      boolean scan = false;
      try {
         // startLeScan reports failure either by throwing or by returning false; both become
         // BleOperationException, after which BaseScanner resets its scan state.
         scan = adapter.getBluetoothAdapter().startLeScan(this);
      } catch (final RuntimeException e) {
         throw new BleOperationException("failed to start scan", e);
      }
      if (!scan) {
         throw new BleOperationException("failed to start scan");
      }
   }

   @SuppressWarnings("deprecation")
   @Override
   protected void stopPlatformScan(final AdapterProvider source) {
      try {
         // Stopping must pass the same callback object used to start, which is this scanner.
         source.getBluetoothAdapter().stopLeScan(this);
      } catch (final RuntimeException e) {
         // Stop failures are logged, never thrown, so stopScan still clears state and sends
         // onClose.
         LOG.error("FAILED to stop scan", e);
      }
   }

   @Override
   public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] record) {
      // The record may be null; parseResult turns that into empty advertisement data.
      onDeviceFound(device, rssi, record);
   }

   @Override
   protected void checkPreconditions(final AdapterProvider adapter) throws BleScanFailedException {
      checkEnabled(adapter);
   }
}
