/*
 * Connection whose platform API is taken from a PlatformApiProvider at construction.
 */
package device.connection.bt;

import app.platform.impl.PlatformApiProvider;
import device.connection.BaseConnection;

class BtConnection extends BaseConnection {
    BtConnection(PlatformApiProvider provider) {
        connection = provider.getPlatformApi();
    }

}
