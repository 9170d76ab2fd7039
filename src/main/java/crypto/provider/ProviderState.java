/*
 * Bundle handed out by a SessionProvider: an opened session, a handshake parser and a SessionKeys
 * lookup from suite to factory.
 */
package crypto.provider;

import app.handshake.cipher.HandshakeParser;
import crypto.session.Session;
import crypto.session.SessionKeys;

public interface ProviderState {
  Session getSession();

  HandshakeParser getParser();

  SessionKeys getKeys();
}
