/*
 * ShadowKeyScanner: part of the stand-in of the BLE key for Robolectric (stubs/key/, see KeyStandIn).
 * NOT part of the app. Each scan the app starts reports the key's current advertisement at once, so a
 * key that changed its mode (key or bootloader) is seen as such at the next scan.
 */
package stubs.key;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

@Implements(BluetoothLeScanner.class)
public class ShadowKeyScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        KeyStandIn key = KeyStandIn.get();
        ScanResult result = key == null ? null : key.scanResult();
        if (result != null) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
