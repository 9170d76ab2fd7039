package app.session.core.impl;

import app.handshake.session.Session;
import app.session.core.Channel;
import app.session.core.SessionFactory;
import app.transport.link.Link;
import protocol.spi.ProtocolNegotiator;

/**
 * Each create call builds a fresh sender and receiver. Channels share state only through the link,
 * negotiator and settings passed in.
 */
public class DefaultSessionFactory implements SessionFactory {
    public DefaultSessionFactory() {
    }

    @Override
    public Channel create(Link link, ProtocolNegotiator negotiator, Session settings) {
        // Only the receiver takes the settings, because it needs the validator, error codec and
        // timer policy. The sender only encodes and sends.
        ResponseReceiver responseReceiver = new ResponseReceiver(link, negotiator, settings);
        RequestSender requestSender = new RequestSender(link, negotiator);
        return new CombinedSession(requestSender, responseReceiver);
    }
}
