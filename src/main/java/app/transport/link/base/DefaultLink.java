/*
 * Link whose handle is an Adapter. getAdapter returns the adapter that finish created. It throws
 * ValidationException while there is none, which is before a successful finish or after reset.
 */
package app.transport.link.base;

import app.codec.api.Session;
import app.session.error.ValidationException;
import app.transport.config.LinkSettings;
import app.transport.link.Link;
import app.transport.link.adapter.Adapter;
import app.transport.link.adapter.AdapterProvider;

public class DefaultLink extends AbstractConnection<Adapter> implements Link {

    public DefaultLink(LinkSettings settings, Session lowerLayer, AdapterProvider adapterFactory) {
        super(settings, lowerLayer, adapterFactory);
    }

    @Override
    public Adapter getAdapter() throws ValidationException {
        if (handle == null)
            throw new ValidationException("not connected");

        return handle;
    }
}
