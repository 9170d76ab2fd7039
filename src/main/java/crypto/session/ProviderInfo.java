package crypto.session;

import app.handshake.frame.UnsignedShort;

/**
 * Exposes a suite only. SessionConfig.getHolder() returns it.
 */
public interface ProviderInfo {
  UnsignedShort getSuite();
}
