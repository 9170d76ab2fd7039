package app.scan.processor;

import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.service.KeyService;
import app.keys.factory.SdkKeyManager;
import app.keys.factory.SdkKeyManagerFactory;
import app.keys.scan.KeyScanManager;
import app.lock.controller.LockController;
import device.connection.bt.BtConnectionFactory;
import device.transport.DeviceFactory;
import firmware.update.error.UpdateException;

public class ScanProcessorFactory {

    /**
     * Factory method to create ScanProcessor class to manage all possible events in key scan
     * process
     *
     * @return a {@link KeyService} object.
     * @throws KeyValidationException if the firmware update manager can't be created
     */
    public KeyService create(LockController lockManager) throws KeyValidationException {
        try {
            // Only a KeyScanManager fits, because ScanProcessor requires one; any other controller
            // gets an IllegalArgumentException, which is not wrapped.
            if (!(lockManager instanceof KeyScanManager)) {
                throw new IllegalArgumentException("Scan Manager type isn't correct");
            }
            final BtConnectionFactory addressParser = new BtConnectionFactory();
            // Creating the firmware manager may initialise the device manager; its UpdateException
            // is rethrown as a KeyValidationException with CONTEXT_ERROR.
            final SdkKeyManager repository = new SdkKeyManagerFactory().create();
            KeyScanManager bluetooth = (KeyScanManager) lockManager;
            final DeviceFactory connection = new DeviceFactory();
            return new ScanProcessor(addressParser, repository, bluetooth, connection);
        } catch (final UpdateException e) {
            throw new KeyValidationException(e.getMessage(), KeyErrorCode.CONTEXT_ERROR);
        }
    }
}
