package handshake.session;

import app.handshake.frame.UnsignedShort;
import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.session.ProviderInfo;

/**
 * Parameters identified by the suite ID that getSuite returns; null arguments are rejected.
 */
public class DefaultHandshakeParameters extends ReflectiveBase implements ProviderInfo {

	protected final UnsignedShort sessionId;
	
	/**
	 * Shorthand passing empty first and second data.
	 */
	public DefaultHandshakeParameters(UnsignedShort sessionId, long timestamp) {
		this(sessionId, timestamp, ByteString.EMPTY, ByteString.EMPTY);
	}
	
	public DefaultHandshakeParameters(
			UnsignedShort sessionId,
			long timestamp,
			ByteString firstData,
			ByteString secondData
	) {
		Preconditions.checkNotNull(sessionId);
		Preconditions.checkNotNull(firstData);
		Preconditions.checkNotNull(secondData);
		
		this.sessionId = sessionId;
	}

	@Override
	public UnsignedShort getSuite() {
		return sessionId;
	}
}
