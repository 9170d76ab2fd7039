/*
 * Defines what one cipher suite supplies. Keyed ciphers, the envelope and the signature codec are
 * built from a KeyManager's keys; the suite also gives a handshake parser, padding generators, a
 * record codec and a numeric suite identifier.
 */
package app.handshake.cipher;

import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import protocol.frames.SessionCodec;
import protocol.spi.PayloadCodec;
import protocol.spi.ProtocolNegotiator;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import crypto.primitive.KeyedCipher;

public interface CipherSuite {
	KeyedCipher createCombinedCipher(KeyManager keys) throws SessionException, KeyException;
	HandshakeParser getParser();
	ProtocolNegotiator createEnvelope(KeyManager keys) throws SessionException, KeyException;
	KeyedCipher createPayloadCipher(KeyManager keys) throws SessionException, KeyException;
	PayloadCodec createSignature(KeyManager keys) throws SessionException, KeyException;
	PaddingGenerator getRandomGenerator();
	int getSuiteId();
	SessionCodec createRecordCodec();
}
