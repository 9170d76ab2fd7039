package app.keys.factory;

import ble.client.BleClient;
import app.ble.exception.BleDisconnectException;
import app.context.AppContext;
import app.context.ContextException;
import app.device.core.DeviceManager;
import app.device.core.DeviceManagerException;
import device.transport.DeviceFactory;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;

public class SdkKeyManagerFactory {

  /**
   * Factory method to create the SdkKeyManager that manages the firmware updates
   *
   * @return a {@link SdkKeyManager} object.
   * @throws UpdateException if the context or the device manager can't be set up
   */
  public SdkKeyManager create() throws UpdateException {

    try {
      // The device manager is a singleton; it is initialised once from the BLE scanner's channel
      // and reused afterwards.
      if (DeviceManager.getInstance() == null) {
        DeviceManager.init(BleClient.getInstance(AppContext.getContext()).getScanner().getChannel());
      }
      return new SdkKeyManager(new DeviceFactory());
    } catch (final BleDisconnectException | DeviceManagerException | ContextException e) {
      // Every setup failure becomes one CONTEXT_ERROR carrying the original message.
      throw new UpdateException(e.getMessage(), UpdateErrorCode.CONTEXT_ERROR);
    }
  }
}
