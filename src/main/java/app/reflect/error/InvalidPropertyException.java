/*
 * Signals an invalid property, tagging the message with its name.
 */
package app.reflect.error;

public class InvalidPropertyException extends PropertyException {

  public InvalidPropertyException(String propertyName, Throwable cause) {
    super(propertyName, cause);
  }
}
