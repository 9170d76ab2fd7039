/*
 * getFactory resolves a suite to its SessionFactory and declares ConfigException.
 */
package crypto.session;

import app.handshake.frame.UnsignedShort;
import crypto.error.ConfigException;

public interface SessionKeys {
  UnsignedShort getSuite();

  SessionFactory getFactory(UnsignedShort suite) throws ConfigException;
}
