package device.connection;

import app.platform.PlatformApiException;

/**
 * Factory responsible for opening {@link BaseConnection} instances.
 */
public abstract class ConnectionFactory {
    /**
     * Creates a new connection using the provided address.
     *
     * @param address address to connect to
     * @return connection instance
     * @throws PlatformApiException when the connection cannot be created
     */
    public abstract BaseConnection createConnection(String address) throws PlatformApiException;
}
