/*
 * Fetches a firmware pair by sending a command through the connection's platform API. The command
 * is addressed to the source device's address, with an empty second argument and the stored path,
 * and getPair is taken from the reply. DeviceError becomes UpdateException with CONTEXT_ERROR and
 * PlatformApiException becomes V364_NO_CONNECTION, so DefaultFirmwareUpdater rethrows them with
 * those codes.
 */
package firmware.update.task;

import app.ble.transport.BleDevice;
import app.device.DeviceError;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.model.StringPair;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;

import java.util.concurrent.Callable;

public class ReadFirmwareTask implements Callable<StringPair> {
    private BaseConnection connection;
    private String path;
    private BleDevice source;

    public ReadFirmwareTask(BaseConnection connection, BleDevice source, String path) {
        this.connection = connection;
        this.path = path;
        this.source = source;
    }

    @Override
    public StringPair call() throws UpdateException {
        try {
            return connection.getConnection().sendCommand(source.getAddress(), "", path).getPair();
        } catch (DeviceError error) {
            throw new UpdateException(error.getMessage(), UpdateErrorCode.CONTEXT_ERROR);
        } catch (PlatformApiException error) {
            throw new UpdateException(error.getMessage(), UpdateErrorCode.V364_NO_CONNECTION);
        }
    }
}
