/*
 * Keeps keys in a HashMap keyed by KeyPurpose, so putting a key under a used purpose replaces the
 * earlier one. getKey is the one lookup path and throws KeyException when the purpose has no key.
 * The typed getters cast its result and turn a failed cast into KeyException, so callers see one
 * exception type for a missing key and a wrong-class key. hasPrivateKey instead checks presence
 * and class and returns a boolean.
 */
package crypto.keys.memory;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;
import crypto.error.KeyException;
import crypto.keys.KeyManager;
import crypto.keys.KeyPurpose;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public class InMemoryKeyManager extends ReflectiveBase implements KeyManager {
  private final Map<KeyPurpose, Key> keys;

  public InMemoryKeyManager() {
    this.keys = new HashMap<>();
  }

  /**
   * Returns false rather than throwing for an absent key or one of another class; for example, a
   * PublicKey stored under ASYMMETRIC_SHS_PRIVATE gives false.
   */
  private boolean hasKeyOfType(KeyPurpose purpose, Class<? extends Key> type) {
    Preconditions.checkNotNull(purpose);
    Preconditions.checkNotNull(type);
    Key key = keys.get(purpose);
    return key != null && type.isInstance(key);
  }

  @Override
  public SecretKey getSecretKey(KeyPurpose purpose) throws KeyException {
    try {
      // getKey throws first when nothing is stored, so the cast never sees null; a key of another
      // class, such as a PrivateKey, fails the cast and becomes KeyException.
      return (SecretKey) getKey(purpose);
    } catch (ClassCastException e) {
      throw new KeyException("unexpected key class", e);
    }
  }

  @Override
  public Key getKey(KeyPurpose purpose) throws KeyException {
    Preconditions.checkNotNull(purpose);
    Key key = keys.get(purpose);
    if (key == null) {
      throw new KeyException("not found: " + purpose);
    }
    return key;
  }

  @Override
  public void putKey(KeyPurpose purpose, Key key) {
    Preconditions.checkNotNull(purpose);
    Preconditions.checkNotNull(key);
    keys.put(purpose, key);
  }

  @Override
  public void clear() {
    // Drops every stored key; later getKey calls throw until putKey stores keys again.
    keys.clear();
  }

  @Override
  public boolean containsKey(KeyPurpose purpose) {
    Preconditions.checkNotNull(purpose);
    return keys.containsKey(purpose);
  }

  @Override
  public PublicKey getPublicKey(KeyPurpose purpose) throws KeyException {
    try {
      return (PublicKey) getKey(purpose);
    } catch (ClassCastException e) {
      throw new KeyException("unexpected key class", e);
    }
  }

  @Override
  public boolean hasPrivateKey(KeyPurpose purpose) {
    return hasKeyOfType(purpose, PrivateKey.class);
  }

  @Override
  public PrivateKey getPrivateKey(KeyPurpose purpose) throws KeyException {
    try {
      return (PrivateKey) getKey(purpose);
    } catch (ClassCastException e) {
      throw new KeyException("unexpected key class", e);
    }
  }
}
