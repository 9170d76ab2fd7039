package app.session.api.impl;

import app.transport.config.LinkSettings;
import app.sdk.comm.stack.client.context.SessionContext;
import app.session.api.error.SessionClosedException;
import app.transport.link.Link;
import app.session.api.RequestChannel;
import app.session.api.SessionFactory;
import app.session.core.Channel;
import app.sdk.comm.stack.client.session.core.Provider;
import codec.util.Preconditions;

/**
 * Wraps a provider-built core channel in a DataChannelImpl for each session request.
 */
public class SessionFactoryImpl implements SessionFactory {

    // fields

    private final Provider provider;

    public SessionFactoryImpl(Provider factory) {
        Preconditions.checkNotNull(factory);
        this.provider = factory;
    }

    // contract

    @Override
    public RequestChannel createSession(Link lnk, SessionContext ctx)
            throws SessionClosedException {
        Preconditions.checkNotNull(lnk);
        Preconditions.checkNotNull(ctx);

        // Reading session info can throw SessionClosedException, so a closed context fails before
        // the provider is asked for a channel.
        LinkSettings cfg = ctx.getSessionInfo();

        // The core channel is built from the context's counters and the session codec.
        Channel channel = provider.create(lnk, ctx.getCounters(), cfg.getCodec());

        return new DataChannelImpl(channel, ctx);
    }

}
