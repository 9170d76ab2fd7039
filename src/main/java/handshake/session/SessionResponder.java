/*
 * Runs the same four-step handshake with a pre-built KeyProtection and no key exchange. There is
 * no initial data, the step-0 request must be empty, and every later message is decrypted or
 * encrypted with the one session handle. The handle also supplies the suite, the random generator,
 * and the key population for the finished session.
 */
package handshake.session;

import app.buffer.error.BufferException;
import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import app.util.timer.Clock;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import crypto.session.KeyProtection;
import crypto.session.ProviderInfo;
import crypto.session.SessionContext;
import tls.handshake.errors.HandshakeDataException;
import tls.handshake.errors.HandshakeStepException;

public class SessionResponder extends AbstractHandshake implements SessionContext {

    /* shared handshake data */
    private final KeyProtection sessionHandle;


    public SessionResponder(KeyProtection sessionHandle,
                             Clock clock) {
        // Hands the handle's reported size, which is half the key size for AesSessionCipher, to
        // the superclass.
        super(Preconditions.requireNotNull(sessionHandle).getSize(), clock);

        this.sessionHandle = sessionHandle;
    }


    private ByteString decodeShs(ByteString shsData) throws HandshakeDataException {
        if (shsData == null) {
            throw new HandshakeDataException("got null shs data");
        }

        try {
            return sessionHandle.decrypt(shsData);
        } catch (BufferException e) {
            throw new HandshakeDataException("failed to decode - step: " + step, e);
        }
    }


    private ByteString encodeShs(ByteString shsData) throws HandshakeDataException {
        if (shsData == null) {
            throw new HandshakeDataException("got null shs data");
        }
        try {
            return sessionHandle.encrypt(shsData);
        } catch (BufferException e) {
            // The message names the step being answered, which is one past the current step.
            throw new HandshakeDataException("failed to encode - step: " + (step + 1), e);
        }
    }


    @Override public UnsignedShort getSuite() { return this.sessionHandle.getSuite(); }



    @Override
    protected ByteString createInitialData() {
        // No opening message; the peer starts the exchange with an empty request.
        return null;
    }


    @Override
    protected ByteString handleStep0(ByteString remoteData) throws HandshakeDataException {
        // Both null and zero-length requests are accepted; anything else is rejected.
        if ((remoteData != null) && (remoteData.length() != 0)) {
            throw new HandshakeDataException("unexpected additional request data");
        }

        return this.encodeShs(this.generateKeys());
    }


    @Override
    protected ByteString handleStep1(ByteString remoteData) throws HandshakeDataException {
        this.setInitialKeys(this.decodeShs(remoteData));

        return this.encodeShs(this.generateFinalKey());
    }


    @Override
    protected ByteString handleStep2(ByteString remoteData) throws HandshakeDataException {
        ByteString remoteFinalKey = this.decodeShs(remoteData);
        this.verifyBlock0(remoteFinalKey);

        return this.encodeShs(this.combineKeys());
    }


    @Override
    protected void handleStep3(ByteString remoteData) throws HandshakeDataException {
        ByteString dataSegment = this.decodeShs(remoteData);

        this.verifyFinalKeys(dataSegment);
    }


    @Override
    protected PaddingGenerator createRandomGenerator() {
        return this.sessionHandle.getRandomGenerator();
    }


    @Override
    protected ProviderInfo createSessionParams() {
        final long milliTimestamp = getTimestamp();

        // Only the suite and timestamp are recorded; no public keys are exchanged on this path.
        return new DefaultHandshakeParameters(getSuite(), milliTimestamp);
    }


    @Override
    protected void populateMessage(KeyManager keysetManager) throws HandshakeStepException {
        try {
            // Only CryptoException is wrapped here; runtime exceptions from fill propagate as they
            // are.
            sessionHandle.fill(keys, keysetManager);
        } catch (CryptoException exc) {
            throw new HandshakeStepException(exc);
        }
    }
}
