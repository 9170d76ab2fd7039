package app.keys.factory;

import app.codec.Base64Decoder;
import device.transport.DeviceFactory;
import firmware.update.impl.DefaultFirmwareUpdater;

/**
 * Firmware updater using the Android Base64 decoder
 */
public class SdkKeyManager extends DefaultFirmwareUpdater {

  /**
   * Constructor for SdkKeyManager.
   *
   * @param factory  a {@link DeviceFactory} object
   */
  public SdkKeyManager(final DeviceFactory factory) {
    super(factory);
    // Assigned after super() returns, so it replaces any decoder the superclass constructor set.
    this.decoder = new Base64Decoder();
  }
}
