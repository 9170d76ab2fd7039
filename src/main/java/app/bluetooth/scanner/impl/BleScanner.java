package app.bluetooth.scanner.impl;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import app.buffer.Decoder;
import app.buffer.error.BufferException;
import app.ble.exception.BleConnectionException;
import app.ble.exception.BleOperationException;
import app.ble.exception.BleScanFailedException;
import app.ble.model.BleScanFilter;
import app.ble.model.ScanRequest;
import ble.client.core.AdapterProvider;
import app.bluetooth.scan.filter.ScanFilterConverter;
import ble.platform.client.core.scanner.Scanner;
import app.util.timer.Clock;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE scanner; based on {@link BluetoothLeScanner}.
 */
public class BleScanner extends BaseScanner implements Scanner {

   private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TAG);

   /**
    * Callback when a BLE advertisement has been found.
    */
   private class CallbackAdapter extends ScanCallback {

      /**
       * Define callback when a batch of BLE advertisements has been found, the call back is for Bluetooth LE scan with {@link ScanSettings#SCAN_RESULT_TYPE_BATCH} Result type.
       * <p/>
       * Results of the scan are reported using the {@link ScanCallback#onScanResult(int, ScanResult)} callback.
       * 
       * @param results {@link List} of {@link ScanResult} results found during the scan.
       */
      @Override
      public void onBatchScanResults(final List<ScanResult> results) {
         // Batch results are replayed one by one through onScanResult, which ignores the callback
         // type.
         if (results == null || results.isEmpty()) {
            return;
         }

         for (final ScanResult result : results) {
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
         }
      }

      /**
       * Define callback when scan failed. <br/> Scan failed error codes are either one of {@link ScanCallback#SCAN_FAILED_ALREADY_STARTED}
       * , {@link ScanCallback#SCAN_FAILED_APPLICATION_REGISTRATION_FAILED}, {@link ScanCallback#SCAN_FAILED_INTERNAL_ERROR} or
       * {@link ScanCallback#SCAN_FAILED_FEATURE_UNSUPPORTED}.
       * 
       * @param errorCode - error code (one of SCAN_FAILED_*) for scan failure event.
       */
      @Override
      public void onScanFailed(final int errorCode) {
         onScanFailure(new BleOperationException("Scan Failed - EC: " + errorCode));
      }

      /**
       * Define callback when a BLE advertisement has been found.
       * 
       * @param callbackType Determines how this callback was triggered. Possible values are:
       *           <ul>
       *           <li>{@link ScanSettings#CALLBACK_TYPE_ALL_MATCHES},
       *           <li>{@link ScanSettings#CALLBACK_TYPE_FIRST_MATCH} or
       *           <li>{@link ScanSettings#CALLBACK_TYPE_MATCH_LOST}
       *           </ul>
       * @param result A Bluetooth LE scan result，if null, no vlaue to handle.
       */
      @Override
      public void onScanResult(final int callbackType, final ScanResult result) {
         if (result == null) {
            return;
         }

         final ScanRecord record = result.getScanRecord();
         // A result without a scan record is passed on with null data, and parsing turns it into
         // an empty record.
         final byte[] data = record == null ? null : record.getBytes();
         onDeviceFound(result.getDevice(), result.getRssi(), data);
      }
   }

   protected final ScanCallback scanCallback = new CallbackAdapter();

   protected final Decoder<BleScanFilter, ScanFilter> filterConverter = new ScanFilterConverter();

   public BleScanner(final Clock clock, final Context context) {
      super(clock, context);
   }

   /** {@inheritDoc} */
   @Override
   protected void startPlatformScan(final AdapterProvider source, final ScanRequest settings) throws BleOperationException {
      // This returns null when the adapter is off, so a missing scanner is reported as a start
      // failure.
      final BluetoothLeScanner leScanner = source.getBluetoothAdapter().getBluetoothLeScanner();
      if (leScanner == null) {
         throw new BleOperationException("failed to retrieve LeScanner");
      }

      final ScanSettings.Builder builder = new ScanSettings.Builder();
      configureSettings(builder, settings);

      // A null filter list means an unfiltered scan.
      final List<ScanFilter> filters = settings == null || !settings.isFiltering() ? null : toScanFilters(settings.getFilters());
      leScanner.startScan(filters, builder.build(), this.scanCallback);
   }

   @Override
   protected void stopPlatformScan(final AdapterProvider source) {
      final BluetoothLeScanner leScanner = source.getBluetoothAdapter().getBluetoothLeScanner();
      // No platform scanner means there is nothing to stop.
      if (leScanner == null) {
         return;
      }

      try {
         leScanner.stopScan(this.scanCallback);
      } catch (final RuntimeException e) {
         LOG.error("FAILED to stop scan", e);
      }
   }

   @Override
   protected void checkPreconditions(final AdapterProvider adapter) throws BleScanFailedException, BleConnectionException {
      checkEnabled(adapter);
   }

   protected List<ScanFilter> toScanFilters(final List<BleScanFilter> filter) {
      final List<ScanFilter> converted = new ArrayList<>(filter.size());
      for (final BleScanFilter f : filter) {
         try {
            converted.add(this.filterConverter.decode(f));
         } catch (final RuntimeException | BufferException e) {
            // Any single bad filter rejects the whole list.
            throw new IllegalArgumentException("invalid scan filters", e);
         }
      }

      return converted;
   }

   protected void configureSettings(final ScanSettings.Builder builder, final ScanRequest settings) {
      // Zero delay delivers each result through onScanResult as it arrives, not in batches.
      builder.setReportDelay(0);
      builder.setScanMode(settings != null && settings.isActive() ? ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_LOW_LATENCY);
   }
}
