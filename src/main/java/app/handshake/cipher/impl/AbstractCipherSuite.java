/*
 * Base cipher suite that fixes a key length, a suite id and a protocol provider, and builds
 * layered parts from two subclass hooks, createPayloadCipher and createSignature. createEnvelope
 * chains the payload cipher into the provider's payload codec and pairs it with the signature
 * codec in a frame processor. createRecordCodec combines a block padder and a random nonce
 * generator into a session frame builder.
 */
package app.handshake.cipher.impl;

import static codec.util.Preconditions.checkNotNull;
import static codec.util.Preconditions.checkPositive;

import app.handshake.cipher.CipherSuite;
import app.handshake.cipher.HandshakeParser;
import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import protocol.frames.SessionCodec;
import d.c.c.b.b.f.frames.SessionFrameBuilder;
import protocol.spi.PayloadCodec;
import protocol.spi.ProtocolNegotiator;
import protocol.spi.ProtocolFactory;
import protocol.spi.WindowLimiter;
import d.c.c.b.b.f.o.padding.Padder;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import d.c.c.b.b.f.o.padding.impl.BlockPadder;
import d.c.c.b.b.f.o.padding.impl.LengthFillPaddingGenerator;
import d.c.c.b.b.f.o.padding.impl.PaddedFrameFactory;
import d.c.c.b.b.f.o.padding.impl.RandomPaddingGenerator;
import crypto.primitive.KeyedCipher;

public abstract class AbstractCipherSuite implements CipherSuite {
	protected final int suiteId;
	/**
	 * Used both as the size given to the provider's payload codec and as the BlockPadder block
	 * size.
	 */
	protected final int keyLength;
	protected final ProtocolFactory provider;	
	
	public AbstractCipherSuite(int keyLength, int suiteId, ProtocolFactory provider) {
		// Rejects a null provider and a non-positive key length or suite id, so every subclass
		// instance starts with usable values.
		checkNotNull(provider);
		checkPositive(keyLength);
		checkPositive(suiteId);
		
		this.suiteId = suiteId;
		this.keyLength = keyLength;
		this.provider = provider;
	}
	
	@Override
	public HandshakeParser getParser() {
		return new HandshakeParamsCodec();
	}

	@Override
	public ProtocolNegotiator createEnvelope(KeyManager keys)
			throws SessionException, KeyException {
		// The encryption layer is built before the signature layer; an exception from either
		// subclass hook stops construction before the frame processor is made.
		final KeyedCipher encryptionCipher = createPayloadCipher(keys);

		final WindowLimiter channel = provider.createPayloadCodec(keyLength, encryptionCipher);

		final PayloadCodec signCipher = createSignature(keys);
		return provider.createFrameProcessor(channel, signCipher);
	}
	
	@Override
	public PaddingGenerator getRandomGenerator() {
		return new RandomPaddingGenerator();
	}
	
	@Override
	public int getSuiteId() {
		return suiteId;
	}
	
	@Override
	public SessionCodec createRecordCodec() {
		final Padder padder = createPadder();
		final PaddingGenerator nonceGenerator = createNonceGenerator();
		final PaddedFrameFactory frameFactory =	new PaddedFrameFactory(nonceGenerator, padder);

		return new SessionFrameBuilder(frameFactory, provider.createSessionIdCodec());
	}
	
	/**
	 * Public and overridable; createRecordCodec calls this, so a subclass can change the padding
	 * scheme without touching frame building.
	 */
	public Padder createPadder() {
		return new BlockPadder(keyLength, new LengthFillPaddingGenerator());
	}

	public PaddingGenerator createNonceGenerator() {
		return new RandomPaddingGenerator();
	}
}
