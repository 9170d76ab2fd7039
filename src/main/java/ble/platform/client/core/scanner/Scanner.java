/*
 * Contract for a scanner that reports whether it is scanning, stops a scan, checks with tryStart
 * whether a scan could start, and starts one for an adapter with a listener.
 */
package ble.platform.client.core.scanner;

import app.net.channel.ChannelListener;
import app.ble.exception.BleOperationException;
import ble.client.core.AdapterProvider;

public interface Scanner {

   boolean isScanning();

   boolean stopScan();

   boolean tryStart(AdapterProvider adapter);

   void startScan(AdapterProvider adapter, ChannelListener callback) throws BleOperationException;
}
