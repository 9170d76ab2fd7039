/*
 * Binary codec for KeyExchangeParams, the handshake's suite-and-key payload.
 */
package app.handshake.cipher;

import app.handshake.frame.KeyExchangeParams;
import app.buffer.BinaryCodec;

public interface HandshakeParser extends BinaryCodec<KeyExchangeParams> {}
