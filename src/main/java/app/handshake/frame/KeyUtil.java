/*
 * Static helpers for elliptic-curve keys in the handshake. They turn public keys into bytes and,
 * on the secp224r1 curve, back into keys. They also derive an ECDH shared secret from a peer's
 * public key and a local private key.
 */
package app.handshake.frame;

import static codec.util.Preconditions.checkNotNull;

import crypto.error.CryptoException;
import crypto.factory.EcKeys;
import crypto.factory.EcdhAgreement;
import codec.bytes.ByteString;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

public final class KeyUtil {
	public static ByteString encodePublicKey(PublicKey key) {
		checkNotNull(key);
		
		try{
			return ByteString.wrap(EcKeys.encodePublicKey(key));
		} catch (GeneralSecurityException ex) {
			// A key that fails to encode is reported unchecked, unlike the decode path, which
			// throws CryptoException.
			throw new IllegalArgumentException("invalid key", ex);
		}
	}
	
	public static PublicKey decodePublicKey(ByteString keyData)
			throws CryptoException {
		checkNotNull(keyData);
		
		try {
			return EcKeys.publicKeyFromSecp224r1(keyData.toArray());
		} catch (IllegalArgumentException ex) {
			throw new CryptoException("invalid PK data", ex);
		} catch (GeneralSecurityException ex) {
			throw new CryptoException("failed to init PK", ex);
		}
	}
	
	public static byte[] computeSharedSecret(PublicKey pk, PrivateKey sk)
			throws CryptoException {
		checkNotNull(pk);
		checkNotNull(sk);

		try {
			// A new KeyAgreement is created on each call, so calls share no agreement state.
			return EcdhAgreement.deriveSecret(EcdhAgreement.createKeyAgreement(), sk, pk);
		} catch (GeneralSecurityException ex) {
			throw new CryptoException("failed to calc shared secret", ex);
		}
	}
}
