/*
 * Creates handshake handlers for links. The crypto session is taken from the link's codec peer,
 * its record codec and negotiator are read, and the core session factory builds a Channel from the
 * link, that negotiator and the link's codec settings. The handler receives that channel, the link
 * settings and the record codec. Each call builds a new channel and a new handler.
 */
package app.session.handshake.impl;

import app.transport.config.LinkSettings;
import app.transport.link.Link;
import app.session.core.Channel;
import app.session.core.SessionFactory;
import app.session.handshake.HandshakeHandler;
import app.session.handshake.HandshakeProvider;
import protocol.frames.SessionCodec;
import protocol.spi.ProtocolNegotiator;
import crypto.session.Session;
import tls.handshake.errors.HandshakeInvalidatedException;
import codec.util.Preconditions;

public class HandshakeProviderImpl implements HandshakeProvider {

    private final SessionFactory provider;

    public HandshakeProviderImpl(SessionFactory provider) {
        Preconditions.checkNotNull(provider);
        this.provider = provider;
    }

    @Override
    public HandshakeHandler createHandshake(Link link)
            throws HandshakeInvalidatedException {
        Preconditions.checkNotNull(link);

        Session session = link.getConfig().getCodec().getPeer().getSession();

        return buildHandshake(session, link);
    }

    /**
     * Callers may pass any session, and createHandshake passes the session held by the link's
     * codec peer.
     */
    public HandshakeHandler buildHandshake(Session session, Link link)
            throws HandshakeInvalidatedException {
        Preconditions.checkNotNull(link);
        Preconditions.checkNotNull(session);

        LinkSettings cfg = link.getConfig();
        // Frames use this session's record codec, while the channel is built from the link's codec
        // settings.
        SessionCodec recordCodec = session.getRecord();
        ProtocolNegotiator negotiator = session.getNegotiator();

        Channel channel = provider.create(link, negotiator, cfg.getCodec());

        return new HandshakeHandlerImpl(channel, cfg, recordCodec);
    }
}
