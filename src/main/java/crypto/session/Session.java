package crypto.session;

import tls.handshake.errors.HandshakeInvalidatedException;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionCodec;
import protocol.spi.ProtocolNegotiator;

/**
 * Accessors for the negotiator, the session id and the record declare HandshakeInvalidatedException;
 * isActive and close do not.
 */
public interface Session {
  ProtocolNegotiator getNegotiator() throws HandshakeInvalidatedException;

  boolean isActive();

  void close();

  SequenceNumber getSessionId() throws HandshakeInvalidatedException;

  SessionCodec getRecord() throws HandshakeInvalidatedException;
}
