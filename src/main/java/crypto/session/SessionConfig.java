/*
 * Input to SessionFactory.openSession: a session id, a key store, suite parameters and an enabled
 * flag that can be reset.
 */
package crypto.session;

import crypto.keys.KeyManager;
import protocol.frames.SequenceNumber;

public interface SessionConfig {
  boolean isEnabled();

  void reset();

  SequenceNumber getSessionId();

  KeyManager getKeyManager();

  ProviderInfo getParameters();
}
