/*
 * Supplies the BleDevice identity of this phone. The address is the Android ID, read through the
 * context held in AppContext and cut to twelve characters, and the name is the default Bluetooth
 * adapter's name.
 */
package app.device2;

import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;

import app.ble.transport.BleDevice;
import app.context.AppContext;
import app.context.ContextException;

public class DeviceInfo implements BleDevice {

  public DeviceInfo() {
  }

  /**
   * AppContext.getContext() runs first, so this throws ContextException if no context has been set
   * yet.
   */
  @Override
  public String getAddress() throws ContextException {
    // Android ID, truncated to at most 12 characters
    final String androidId =
        Settings.Secure.getString(
            AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    if (androidId.length() > 12) {
      return androidId.substring(0, 12);
    } else {
      return androidId;
    }
  }

  @Override
  public String getName() {
    return BluetoothAdapter.getDefaultAdapter().getName();
  }
}
