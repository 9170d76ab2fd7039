/*
 * Single-method factory yielding a ProviderState, or failing with SessionException.
 */
package crypto.provider;

import crypto.error.SessionException;

public interface SessionProvider {
  ProviderState create() throws SessionException;
}
