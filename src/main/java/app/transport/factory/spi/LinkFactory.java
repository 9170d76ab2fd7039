/*
 * Connection factory whose source is GATT connection settings.
 */
package app.transport.factory.spi;

import app.ble.model.GattConnectionSettings;
import app.transport.link.ConnectionFactory;

public interface LinkFactory extends ConnectionFactory<GattConnectionSettings> {

}
