/*
 * Builds the LockController used for key scanning. It takes the BLE scanner that BleClient returns
 * for the app context and initialises the shared DeviceManager with that scanner's channel if no
 * instance exists yet. It then wraps a KeyChainRepository and the same channel in a
 * KeyScanManager.
 */
package app.keys.scan;

import com.valmerel.v364droidsdk.core.keychain.KeyChainRepository;

import ble.client.BleClient;
import app.ble.exception.BleDisconnectException;
import app.context.AppContext;
import app.context.ContextException;
import app.device.core.DeviceManager;
import app.device.core.DeviceManagerException;
import app.lock.controller.LockController;
import app.lock.controller.error.LockException;
import app.net.channel.ChannelProvider;

public class KeyScanManagerFactory {

    /**
     * Factory method to create KeyScanManager class
     *
     * @return a {@link LockController} object.
     * @throws LockException if the context or the device manager can't be set up
     */
    public LockController create() throws LockException {
        try {
            final ChannelProvider bleScanner =
                    BleClient.getInstance(AppContext.getContext()).getScanner();
            // DeviceManager is set up only once, so later calls keep the channel it was first
            // given.
            if (DeviceManager.getInstance() == null) {
                DeviceManager.init(bleScanner.getChannel());
            }
            final KeyChainRepository repository = new KeyChainRepository(AppContext.getContext());
            return new KeyScanManager(repository, bleScanner.getChannel());
        } catch (final BleDisconnectException | DeviceManagerException | ContextException e) {
            // BLE, device manager and missing-context failures all become one LockException that
            // keeps only the message.
            throw new LockException(e.getMessage());
        }
    }
}
