package app.scan.processor;

import app.device2.DeviceInfo;
import app.key.service.impl.AbstractKeyService;
import app.keys.factory.SdkKeyManager;
import app.keys.scan.KeyScanManager;
import device.connection.bt.BtConnectionFactory;
import device.transport.DeviceFactory;

/**
 * Key service built from collaborators passed in by the caller; only the device identity is
 * created here.
 */
public class ScanProcessor extends AbstractKeyService {

    /**
     * Constructor for ScanProcessor.
     *
     * @param addressParser a {@link BtConnectionFactory} object
     * @param repository    a {@link SdkKeyManager} object
     * @param bluetooth     a {@link KeyScanManager} object
     * @param connection    a {@link DeviceFactory} object
     */
    public ScanProcessor(
            final BtConnectionFactory addressParser,
            final SdkKeyManager repository,
            final KeyScanManager bluetooth,
            final DeviceFactory connection) {
        // Device identity comes from DeviceInfo, so the address is taken from the Android ID and
        // not from the caller.
        this.context = new DeviceInfo();
        this.addressParser = addressParser;
        this.repository = repository;
        this.bluetooth = bluetooth;
        this.deviceFactory = connection;
    }
}
