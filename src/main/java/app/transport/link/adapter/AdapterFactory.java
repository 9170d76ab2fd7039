/*
 * Creates and disposes handles of type T over a lower-layer session; supports reports which types
 * it accepts.
 */
package app.transport.link.adapter;

import app.ble.exception.BleFatalException;
import app.codec.api.Session;
import app.transport.config.LinkSettings;

public interface AdapterFactory<T> {

    T create(LinkSettings settings, Session lowerLayer) throws BleFatalException;

    boolean supports(Class<?> clazz);

    void destroy(LinkSettings settings, Session lowerLayer, T handle);
}
