/*
 * Holds a session, a key lookup and a parser in final fields, rejecting null for any of them, and
 * each getter returns its field unchanged.
 */
package crypto.provider.impl;

import app.handshake.cipher.HandshakeParser;
import app.reflect.ReflectiveBase;
import codec.util.Preconditions;
import crypto.provider.ProviderState;
import crypto.session.Session;
import crypto.session.SessionKeys;

public class DefaultProviderState extends ReflectiveBase implements ProviderState {
  protected final Session session;
  protected final SessionKeys keys;
  protected final HandshakeParser parser;

  /**
   * BaseSessionProvider passes the base session, a map-backed SessionKeys and the parser of the
   * factory that opened the session.
   */
  public DefaultProviderState(Session session, SessionKeys keys, HandshakeParser parser) {
    Preconditions.checkNotNull(session);
    Preconditions.checkNotNull(keys);
    Preconditions.checkNotNull(parser);
    this.session = session;
    this.keys = keys;
    this.parser = parser;
  }

  @Override
  public Session getSession() {
    return session;
  }

  @Override
  public HandshakeParser getParser() {
    return parser;
  }

  @Override
  public SessionKeys getKeys() {
    return keys;
  }
}
