/*
 * The DeviceError that AppContext throws when it is read before any context has been set.
 */
package app.context;

import app.device.DeviceError;

public class ContextException extends DeviceError {

  public ContextException(final String error) {
    super(error);
  }
}
