/*
 * Per-suite maker of sessions and handshake contexts that also exposes the suite's parser.
 * openSession turns a SessionConfig into a Session and may fail with SessionException or
 * KeyException.
 */
package crypto.session;

import app.handshake.cipher.HandshakeParser;
import app.handshake.frame.UnsignedShort;
import crypto.error.KeyException;
import crypto.error.SessionException;

public interface SessionFactory {
  UnsignedShort getSuite();

  HandshakeParser getParser();

  Session openSession(SessionConfig outcome) throws SessionException, KeyException;

  SessionContext createContext() throws SessionException, KeyException;
}
