/*
 * Unchecked exception base carrying a message and an underlying cause.
 */
package app.reflect.error;

public class WrappedException extends RuntimeException {

  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }
}
