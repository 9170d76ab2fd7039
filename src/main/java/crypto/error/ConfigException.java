/*
 * Signals a configuration failure; it carries a message only and is a CryptoException.
 */
package crypto.error;

public class ConfigException extends CryptoException {
  public ConfigException(String message) {
    super(message);
  }
}
