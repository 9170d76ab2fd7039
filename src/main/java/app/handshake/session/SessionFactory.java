/*
 * Creates one Session for a given peer state.
 */
package app.handshake.session;

import crypto.provider.ProviderState;

public interface SessionFactory {
	Session createSession(ProviderState peer);
}
