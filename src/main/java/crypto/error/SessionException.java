/*
 * Wraps failures while opening a session; both constructors take a cause.
 */
package crypto.error;

public class SessionException extends CryptoException {
  public SessionException(String message, Throwable e) {
    super(message, e);
  }

  public SessionException(Throwable cause) {
    super(cause);
  }
}
