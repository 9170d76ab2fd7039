/*
 * Carries the cipher suite ID of a handshake. The two-argument constructor passes empty data
 * blocks to the full constructor, which rejects a null suite or null data, and getSuite returns
 * the stored suite.
 */
package handshake.session;

import app.handshake.frame.UnsignedShort;
import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.session.ProviderInfo;

public class DefaultHandshakeParameters extends ReflectiveBase implements ProviderInfo {

	protected final UnsignedShort suite;
	
	public DefaultHandshakeParameters(UnsignedShort suite, long timestamp) {
		this(suite, timestamp, ByteString.EMPTY, ByteString.EMPTY);
	}
	
	public DefaultHandshakeParameters(
			UnsignedShort suite,
			long timestamp,
			ByteString firstData,
			ByteString secondData
	) {
		Preconditions.checkNotNull(suite);
		Preconditions.checkNotNull(firstData);
		Preconditions.checkNotNull(secondData);
		
		this.suite = suite;
	}

	@Override
	public UnsignedShort getSuite() {
		return suite;
	}
}
