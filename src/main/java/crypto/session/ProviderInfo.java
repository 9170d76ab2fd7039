package crypto.session;

import app.handshake.frame.UnsignedShort;

/**
 * Exposes a suite only. SessionConfig.getParameters() returns it.
 */
public interface ProviderInfo {
  UnsignedShort getSuite();
}
