/*
 * Adapts a core session factory to the API SessionFactory. Each call builds a new core Channel
 * from the link, the context's negotiator and the codec from the context's settings, then wraps it
 * together with the context in a DataChannelImpl.
 */
package app.session.api.impl;

import app.transport.config.LinkSettings;
import app.session.api2.Session;
import app.session.api.error.SessionClosedException;
import app.transport.link.Link;
import app.session.api.RequestChannel;
import app.session.api.SessionFactory;
import app.session.core.Channel;
import codec.util.Preconditions;

public class SessionFactoryImpl implements SessionFactory {

    // fields

    private final app.session.core.SessionFactory provider;

    public SessionFactoryImpl(app.session.core.SessionFactory factory) {
        Preconditions.checkNotNull(factory);
        this.provider = factory;
    }

    // contract

    @Override
    public RequestChannel createChannel(Link link, Session context)
            throws SessionClosedException {
        Preconditions.checkNotNull(link);
        Preconditions.checkNotNull(context);

        // Settings are read from the context rather than from the link, so the codec follows the
        // session.
        LinkSettings cfg = context.getSettings();

        Channel channel = provider.create(link, context.getNegotiator(), cfg.getCodec());

        return new DataChannelImpl(channel, context);
    }

}
