/*
 * Key store indexed by KeyPurpose: putKey stores a key under a purpose, and the typed getters
 * return it as a secret, public or private key, declaring KeyException. containsKey and
 * hasPrivateKey test for a key without throwing.
 */
package crypto.keys;

import crypto.error.KeyException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

public interface KeyManager {
  SecretKey getSecretKey(KeyPurpose purpose) throws KeyException;

  Key getKey(KeyPurpose purpose) throws KeyException;

  void putKey(KeyPurpose purpose, Key key);

  void clear();

  boolean containsKey(KeyPurpose purpose);

  PublicKey getPublicKey(KeyPurpose purpose) throws KeyException;

  boolean hasPrivateKey(KeyPurpose purpose);

  PrivateKey getPrivateKey(KeyPurpose purpose) throws KeyException;
}
