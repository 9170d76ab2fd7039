/*
 * Builds sessions from a fixed keyset with no key exchange. Each createContext call wraps the
 * suite's combined cipher over the keyset in an AesSessionCipher and hands it to a new
 * SessionResponder.
 */
package handshake.session;

import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import app.util.timer.Clock;
import codec.util.Preconditions;
import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import crypto.primitive.KeyedCipher;
import crypto.session.KeyProtection;
import crypto.session.SessionContext;
import crypto.session.SessionFactory;
import app.handshake.cipher.CipherSuite;

public class KeysetSessionFactory extends HandshakeSessionBase implements SessionFactory {

    /* shared key parameters */
    protected final KeyManager keyset;
    
    
    public KeysetSessionFactory(UnsignedShort suiteId,
                                CipherSuite cipherSuite,
                                KeyManager keysetHandle,
                                Clock clock) {
        super(suiteId, cipherSuite, clock);
        
        Preconditions.checkNotNull(keysetHandle);

        this.keyset = keysetHandle;
    }
    
    
    @Override
    public SessionContext createContext() throws SessionException, KeyException {
        PaddingGenerator randomGenerator = this.cipherSuite.getRandomGenerator();

        KeyedCipher cipherFactory = this.cipherSuite.createCombinedCipher(keyset);

        // The suite id is passed as the key size, so an odd suite id makes the AesSessionCipher
        // constructor throw IllegalArgumentException.
        KeyProtection handle = new AesSessionCipher(suiteId,
                cipherSuite.getSuiteId(),
                randomGenerator,
                cipherFactory,
                keyset);
        
        return new SessionResponder(handle, this.clock);
    }
}
