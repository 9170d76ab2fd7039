/*
 * Reports key failures, such as a missing key or a key of the wrong class, with an optional cause.
 */
package crypto.error;

public class KeyException extends CryptoException {
  public KeyException(String message) {
    super(message);
  }

  public KeyException(String message, Throwable cause) {
    super(message, cause);
  }
}
