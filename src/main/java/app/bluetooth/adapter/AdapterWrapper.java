/*
 * Adapts an Android BluetoothAdapter to the AdapterProvider contract. Scan lifecycle calls
 * (isOpen, close, isReady, setListener) go to the injected Scanner with this wrapper passed as the
 * scan source. openStream builds connection openers through the ScannerFactory. A default
 * GattTimeouts is held in an AtomicReference and read on every openStream call. The constructor
 * rejects null for each of its five arguments.
 */
package app.bluetooth.adapter;

import android.bluetooth.BluetoothAdapter;

import app.net.channel.ChannelListener;
import app.net.channel.ChannelOpener;
import app.net.channel.Marker;
import app.ble.exception.BleOperationException;
import app.ble.model.GattConnectionSettings;
import ble.client.GattTimeouts;
import ble.client.core.AdapterProvider;
import ble.client.core.scan.ScannerFactory;
import ble.platform.client.core.scanner.Scanner;
import ble.session.api.Server;
import ble.data.store.AdvertisementDataFactory;
import codec.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public class AdapterWrapper implements AdapterProvider {

   protected final BluetoothAdapter adapter;

   protected final Scanner scanner;

   protected final ScannerFactory scannerFactory;

   protected final AtomicReference<GattTimeouts> timeoutsRef;

   public AdapterWrapper(final BluetoothAdapter adapter, final Marker phySettings, final Scanner scanner, final ScannerFactory scannerFactory, final Server server) {
      super();
      new AdvertisementDataFactory();
      // Starts with a GattTimeouts built from an unconfigured builder; openStream reads whatever
      // value the reference holds at call time.
      this.timeoutsRef = new AtomicReference<>(new GattTimeouts.Builder().build());
      Preconditions.checkNotNull(adapter);
      Preconditions.checkNotNull(phySettings);
      Preconditions.checkNotNull(scanner);
      Preconditions.checkNotNull(scannerFactory);
      Preconditions.checkNotNull(server);

      this.adapter = adapter;
      this.scanner = scanner;
      this.scannerFactory = scannerFactory;
   }

   @Override
   public boolean isOpen() {
      // The channel counts as open exactly while the scanner reports an active scan.
      return this.scanner.isScanning();
   }

   @Override
   public boolean close() {
      return this.scanner.stopScan();
   }

   @Override
   public boolean isReady() {
      // Only probes whether a scan could start; the scanner's tryStart returns false rather than
      // throwing when a scan is running or its preconditions fail.
      return this.scanner.tryStart(this);
   }

   @Override
   public void setListener(final ChannelListener callback) throws BleOperationException {
      // Starts scanning with this wrapper as the source, so every scan event the listener receives
      // names this adapter.
      this.scanner.startScan(this, callback);
   }

   @Override
   public synchronized ChannelOpener openStream(final GattConnectionSettings settings) {
      Preconditions.checkNotNull(settings);

      // Each call creates a fresh opener from the wrapped adapter, the given settings and the
      // current timeouts snapshot.
      return this.scannerFactory.create(this.adapter, settings, this.timeoutsRef.get());
   }

   @Override
   public BluetoothAdapter getBluetoothAdapter() {
      return this.adapter;
   }

   @Override
   public boolean isEnabled() {
      try {
         return this.adapter.isEnabled();
      } catch (final SecurityException e) {
         return false;
      }
   }
}
