package handshake.session;

import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import app.util.timer.Clock;
import codec.util.Preconditions;
import crypto.error.KeyException;
import crypto.keys.KeyManager;
import crypto.keys.KeyParams;
import crypto.session.KeyGenerator;
import crypto.session.SessionContext;
import crypto.session.SessionFactory;
import app.handshake.cipher.CipherSuite;

/**
 * Creates one SAS handshake per context. All contexts share the local keyset and curve parameters.
 */
public class EcdhSessionFactory extends HandshakeSessionBase implements SessionFactory {

    /* shared key parameters */
    private final KeyManager localKeyset;
    private final KeyParams keyParams;

    
    public EcdhSessionFactory(UnsignedShort suiteId,
                              CipherSuite cipherSuite,
                              KeyManager keysetHandle,
                              KeyParams keyParams,
                              Clock clock) {
        super(suiteId, cipherSuite, clock);
        
        Preconditions.checkNotNull(keysetHandle);
        Preconditions.checkNotNull(keyParams);
        
        this.localKeyset = keysetHandle;
        this.keyParams = keyParams;
    }
    
    
    /**
     * The suite's random generator goes to the agreement along with the keyParams field.
     * Throws KeyException when the keyset lacks the shared-secret
     * private key or its encoded public key is invalid.
     */
    @Override
    public SessionContext createContext() throws KeyException {
        PaddingGenerator randomGenerator = this.cipherSuite.getRandomGenerator();

        KeyGenerator keyGen = new EcdhKeyAgreement(suiteId,
                randomGenerator,
                localKeyset,
                this.keyParams);

        return new SasSessionBuilder(keyGen, cipherSuite, clock);
    }
}
