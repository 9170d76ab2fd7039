/*
 * Runs a four-step handshake that first exchanges public keys and randoms in the clear, derives a
 * session cipher from them, and then encrypts every later block under it. createInitialData sends
 * our public key and random. handleStep0 on the peer parses these, derives the cipher, and replies
 * with encrypted keys plus its own public key and random. handleStep1 parses that reply, derives
 * the same cipher, and returns an encrypted final key; steps 2 and 3 verify and combine. The
 * cipher, randoms and public keys are per-handshake state that reset clears.
 */
package handshake.session;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.memory.GrowableBuffer;
import app.buffer.memory.SourceBuffer;
import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import app.util.timer.Clock;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import crypto.keys.memory.InMemoryKeyManager;
import crypto.primitive.KeyedCipher;
import crypto.session.KeyGenerator;
import crypto.session.KeyProtection;
import crypto.session.ProviderInfo;
import crypto.session.SessionContext;
import app.handshake.cipher.CipherSuite;
import tls.handshake.errors.HandshakeDataException;
import tls.handshake.errors.HandshakeStepException;

public class SasSessionBuilder extends AbstractHandshake implements SessionContext {

    protected final KeyGenerator keyAgreement;
    protected final CipherSuite cipherSuite;

    /* shared handshake data */
    private KeyProtection sas = null;
    private ByteString localRandom = null;
    private ByteString localPk = null;
    private ByteString remotePk = null;


    public SasSessionBuilder(KeyGenerator keyAgreement,
                      CipherSuite cipherSuite,
                      Clock clock) {
        // Passes half the suite id, the same value the AesSessionCipher built in initSas reports
        // from getSize; suite id 32 gives 16.
        super(Preconditions.requireNotNull(cipherSuite).getSuiteId() / 2, clock);

        Preconditions.checkNotNull(keyAgreement);

        this.keyAgreement = keyAgreement;
        this.cipherSuite = cipherSuite;
    }


    private ByteString decodeRemoteShs(ByteString shsData) throws HandshakeDataException {
        if (shsData == null) {
            throw new HandshakeDataException("got null shs data");
        }
        KeyProtection sas = this.sas;
        if (sas == null) {
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return sas.decrypt(shsData);
        } catch (BufferException e) {
            throw new HandshakeDataException("failed to decode - step: " + step, e);
        }
    }


    private ByteString encodeLocalShs(ByteString shsData) throws HandshakeDataException {
        if (shsData == null) {
            throw new HandshakeDataException("got null shs data");
        }
        KeyProtection sas = this.sas;
        if (sas == null) {
            throw new IllegalStateException("sas not initialised yet");
        }

        try {
            return sas.encrypt(shsData);
        } catch (BufferException e) {
            throw new HandshakeDataException("failed to decode - step: " + step, e);
        }
    }


    /**
     * A fresh in-memory key manager is used on each call, so keys from an earlier attempt are not
     * reused. initialize needs remotePk set, so both callers assign it first. The same key manager
     * gives the combined cipher its keys and serves as the AesSessionCipher's base keyset for
     * fill.
     */
    private void initSas(ByteString rndC, ByteString rndS) throws HandshakeDataException {
        try {
            KeyManager keysetHandle = new InMemoryKeyManager();
            this.keyAgreement.initialize(keysetHandle, this.remotePk, rndC, rndS);

            PaddingGenerator randomGenerator = this.keyAgreement.getRandomGenerator();
            // The suite id serves as the key size, so it must be even for the AesSessionCipher
            // constructor to accept it.
            final int keySize = cipherSuite.getSuiteId();

            KeyedCipher cipherFactory = cipherSuite.createCombinedCipher(keysetHandle);
            this.sas = new AesSessionCipher(getSuite(), keySize, randomGenerator, cipherFactory, keysetHandle);
        } catch (RuntimeException exc) {
            throw new HandshakeDataException("internal error", exc);
        } catch (CryptoException exc) {
            throw new HandshakeDataException("internal error", exc);
        }
    }



    @Override
    public void reset() {
        this.sas = null;
        this.localRandom = null;
        this.localPk = null;
        this.remotePk = null;
        super.reset();
    }


    @Override public UnsignedShort getSuite() { return this.keyAgreement.getSuite(); }


    @Override
    protected ByteString createInitialData() {
        // The request is our public key followed by our random. With the 56-byte key and 8-byte
        // random this is 64 bytes, the exact length handleStep0 accepts.
        this.localPk = this.keyAgreement.getPublicKey();

        int randomLength = keyAgreement.getRandomLength();
        this.localRandom = createRandomGenerator().generate(randomLength);

        // The inherited digest is cleared first so it holds only this message.
        digest.clear();
        digest.append(this.localPk);
        digest.append(this.localRandom);

        return digest.toData();
    }


    @Override
    protected ByteString handleStep0(ByteString remoteData) throws HandshakeDataException {
        final int pkLength = this.keyAgreement.getPublicKeySize();
        final int randomLength = this.keyAgreement.getRandomLength();

        // The request must be exactly public key plus random, 56 + 8 = 64 bytes; any other length,
        // or null, is rejected.
        if ((remoteData == null) || (remoteData.length() != (pkLength + randomLength))) {
            throw new HandshakeDataException("incomplete request");
        }

        Buffer readBuffer = new SourceBuffer(remoteData);
        // The peer's public key, not a random. It goes to initialize and to the session
        // parameters.
        this.remotePk = readBuffer.readSlice(pkLength);
        ByteString rndC = readBuffer.readSlice(randomLength);
        // Set here because the side that handles step 0 never runs createInitialData.
        this.localPk = keyAgreement.getPublicKey();
        this.localRandom = createRandomGenerator().generate(randomLength);

        // The peer's random goes first and ours second. On the initiating side, handleStep1 passes
        // its own random first, so both sides order the randoms as initiator then responder and
        // derive the same kdk.
        this.initSas(rndC, this.localRandom);

        AbstractBytes localMessage = encodeLocalShs(generateKeys());

        // The reply puts the encrypted block first, then the public key and random, while the
        // step-0 request starts with the public key.
        int messageSize = localMessage.length() + pkLength + randomLength;

        WritableBuffer networkMessage = new GrowableBuffer(messageSize);
        networkMessage.append(localMessage);
        networkMessage.append(this.localPk);
        networkMessage.append(this.localRandom);

        return networkMessage.toData();
    }


    @Override
    protected ByteString handleStep1(ByteString remoteData) throws HandshakeDataException {
        final int pkLength = this.keyAgreement.getPublicKeySize();
        final int randomLength = this.keyAgreement.getRandomLength();
        // The encrypted block must be exactly twice the inherited blockSize. With blockSize 16 the
        // whole message is 32 + 56 + 8 = 96 bytes.
        final int blockLength = blockSize * 2;

        if ((remoteData == null) || (remoteData.length() != (blockLength + pkLength + randomLength))) {
            throw new HandshakeDataException("incomplete shs data");
        }

        Buffer readBuffer = new SourceBuffer(remoteData);
        ByteString remoteShs = readBuffer.readSlice(blockLength);
        this.remotePk = readBuffer.readSlice(pkLength);
        ByteString rndC = readBuffer.readSlice(randomLength);

        // localRandom was set by createInitialData, so that must run on this side before step 1
        // arrives.
        this.initSas(this.localRandom, rndC);
        this.setInitialKeys(this.decodeRemoteShs(remoteShs));

        return this.encodeLocalShs(this.generateFinalKey());
    }


    @Override
    protected ByteString handleStep2(ByteString remoteData) throws HandshakeDataException {
        Preconditions.checkNotNull(remoteData);

        ByteString remoteFinalKey = this.decodeRemoteShs(remoteData);
        // The peer's final key is verified before the combined keys are produced and sent back.
        this.verifyBlock0(remoteFinalKey);

        return this.encodeLocalShs(this.combineKeys());
    }


    @Override
    protected void handleStep3(ByteString remoteData) throws HandshakeDataException {
        // The last step only verifies and returns nothing.
        ByteString dataSegment = this.decodeRemoteShs(remoteData);

        this.verifyFinalKeys(dataSegment);
    }


    @Override
    protected PaddingGenerator createRandomGenerator() {
        return this.keyAgreement.getRandomGenerator();
    }


    @Override
    protected ProviderInfo createSessionParams() {
        final long milliTimestamp = getTimestamp();

        // Unlike SessionResponder, the session parameters also carry both public keys.
        return new DefaultHandshakeParameters(getSuite(), milliTimestamp, this.localPk, this.remotePk);
    }


    @Override
    protected void populateMessage(KeyManager keysetManager) throws HandshakeStepException {
        try {
            // fill needs blocks 0 and 2 of keys, each half the key size. A CryptoException is
            // rethrown as is inside HandshakeStepException, and a runtime failure is labelled
            // internal.
            this.sas.fill(this.keys, keysetManager);
        } catch (CryptoException exc) {
            throw new HandshakeStepException(exc);
        } catch (RuntimeException exc) {
            throw new HandshakeStepException("internal error", exc);
        }
    }
}
