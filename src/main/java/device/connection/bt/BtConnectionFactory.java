/*
 * Opens connections by building a PlatformApiProvider for the given address and wrapping it in a
 * package-private BtConnection, which takes its API from it.
 */
package device.connection.bt;

import app.platform.PlatformApiException;
import app.platform.impl.PlatformApiProvider;
import device.connection.BaseConnection;
import device.connection.ConnectionFactory;

public class BtConnectionFactory extends ConnectionFactory {
    @Override
    public BaseConnection createConnection(String address) throws PlatformApiException {
        PlatformApiProvider provider = new PlatformApiProvider(address);
        return new BtConnection(provider);
    }
}
