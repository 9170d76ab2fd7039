/*
 * Looks up session factories by suite ID in a fixed map, with a default suite that must be one of
 * its keys.
 */
package handshake.session;

import app.handshake.frame.UnsignedShort;
import codec.util.Preconditions;
import crypto.error.ConfigException;
import crypto.session.SessionFactory;
import crypto.session.SessionKeys;
import java.util.HashMap;
import java.util.Map;

public class MapHandshakeProvider implements SessionKeys {
	
	private final UnsignedShort defaultId;
	private final Map<UnsignedShort, SessionFactory> factories;
	
	public MapHandshakeProvider(
			UnsignedShort defaultId,
			Map<UnsignedShort, SessionFactory> factories
	) {
		Preconditions.checkNotNull(defaultId);
		Preconditions.checkNotNull(factories);
		
		if (factories.isEmpty()) {
			throw new IllegalArgumentException("empty map");
		}
		
		// This also rules out an empty map; the check above only gives that case its own message.
		if (!factories.containsKey(defaultId)) {
			throw new IllegalArgumentException("missing default ID in map");
		}
		
		this.defaultId = defaultId;
		// Copied, so later changes to the caller's map do not change which suites are supported.
		this.factories = new HashMap<>(factories);
	}

	@Override
	public UnsignedShort getSuite() {
		return defaultId;
	}

	@Override
	public SessionFactory getFactory(UnsignedShort suiteId)
			throws ConfigException {
		Preconditions.checkNotNull(suiteId);
		final SessionFactory result = factories.get(suiteId);
		// Unknown IDs fail as a checked ConfigException instead of returning null.
		if (result == null) {
			throw new ConfigException("unsupported: " + suiteId);
		}
		return result;
	}

}
