/*
 * Wraps a single-step ECDH exchange. A KeyAgreement is created for "ECDH", then initialised with
 * the local private key, given the peer public key as the last phase, and asked for the shared
 * secret.
 */
package crypto.factory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

import codec.util.Preconditions;

/**
 * ECDH key agreement helpers.
 */
public final class EcdhAgreement {
    public static KeyAgreement createKeyAgreement() throws NoSuchAlgorithmException {
        return KeyAgreement.getInstance("ECDH");
    }

    public static byte[] deriveSecret(KeyAgreement keyAgreement,
                                      PrivateKey ephemeralPrivate,
                                      PublicKey peerPublic)
        throws InvalidKeyException {
        Preconditions.checkNotNull(keyAgreement);
        Preconditions.checkNotNull(ephemeralPrivate);
        Preconditions.checkNotNull(peerPublic);

        // Init resets the object, so one KeyAgreement can be reused for several derivations.
        // doPhase must follow init, and generateSecret must follow the final phase.
        keyAgreement.init(ephemeralPrivate);
        keyAgreement.doPhase(peerPublic, true);
        // Returns the raw shared-secret bytes, with no key derivation applied.
        return keyAgreement.generateSecret();
    }
}
