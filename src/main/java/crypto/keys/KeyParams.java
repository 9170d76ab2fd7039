/*
 * Pairs raw encryption and signing key bytes in final fields, both checked non-null at
 * construction. The nested Builder sets them by chained setters, each returning the builder, and
 * build turns the current values into a KeyParams.
 */
package crypto.keys;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;

public class KeyParams extends ReflectiveBase {
  protected final ByteString encryptionKey;
  protected final ByteString signingKey;

  /**
   * Preconditions rejects a null for either key before any field is assigned.
   */
  public KeyParams(ByteString encryptionKey, ByteString signingKey) {
    Preconditions.checkNotNull(encryptionKey);
    Preconditions.checkNotNull(signingKey);
    this.encryptionKey = encryptionKey;
    this.signingKey = signingKey;
  }

  public ByteString getSigningKey() {
    return signingKey;
  }

  public ByteString getEncryptionKey() {
    return encryptionKey;
  }

  /**
   * Each key starts at ByteString.EMPTY, so build() passes the non-null checks even if a setter
   * is never called. The setters reject null.
   */
  public static class Builder {
    private ByteString encryptionKey = ByteString.EMPTY;
    private ByteString signingKey = ByteString.EMPTY;

    /**
     * Each call makes a new KeyParams from the current values, so the same Builder can build again
     * after more setter calls.
     */
    public KeyParams build() {
      return new KeyParams(encryptionKey, signingKey);
    }

    public Builder setSigningKey(ByteString key) {
      Preconditions.checkNotNull(key);
      this.signingKey = key;
      return this;
    }

    public Builder setEncryptionKey(ByteString key) {
      Preconditions.checkNotNull(key);
      this.encryptionKey = key;
      return this;
    }
  }
}
