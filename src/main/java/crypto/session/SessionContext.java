/*
 * Drives one handshake. startClient gives the opening key exchange parameters, process takes an
 * incoming frame and returns a frame, isReady reports completion, and getSessionConfig yields the
 * result or throws HandshakeStepException.
 */
package crypto.session;

import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.KeyExchangeParams;
import app.handshake.frame.UnsignedShort;
import tls.handshake.errors.HandshakeDataException;
import tls.handshake.errors.HandshakeStepException;

public interface SessionContext {
  void reset();

  KeyExchangeParams startClient();

  HandshakeFrame process(HandshakeFrame frame) throws HandshakeDataException;

  boolean isReady();

  SessionConfig getSessionConfig() throws HandshakeStepException;

  UnsignedShort getSuite();
}
