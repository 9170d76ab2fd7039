/*
 * Root of the crypto error types. It extends TransportException, so crypto failures travel as
 * transport errors, and its four constructors pass message and cause straight up.
 */
package crypto.error;

import io.transport.errors.TransportException;

public class CryptoException extends TransportException {
  public CryptoException() {
  }

  public CryptoException(String message) {
    super(message);
  }

  public CryptoException(String message, Throwable cause) {
    super(message, cause);
  }

  public CryptoException(Throwable cause) {
    super(cause);
  }
}
