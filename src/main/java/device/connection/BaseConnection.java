package device.connection;

import app.key.result.ValidationContext;
import app.platform.PlatformApi;

/**
 * Connection handle that exposes its underlying {@link PlatformApi} instance.
 */
public abstract class BaseConnection implements ValidationContext {
    protected PlatformApi connection;

    /**
     * Returns the platform API associated with this connection.
     *
     * @return platform connection
     */
    public PlatformApi getConnection() {
        return connection;
    }
}
