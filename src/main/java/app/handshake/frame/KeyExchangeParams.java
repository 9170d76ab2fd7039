/*
 * Immutable pair of a suite number and key bytes, where an empty key means no key.
 */
package app.handshake.frame;

import static codec.util.Preconditions.checkNotNull;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;

public final class KeyExchangeParams extends ReflectiveBase {
	private final UnsignedShort suite;
	private final ByteString key;
	
	public KeyExchangeParams(UnsignedShort suite) {
		// Uses an empty key, so this constructor and an explicitly empty key behave the same in
		// hasKey and in encoding.
		this(suite, ByteString.EMPTY);
	}
	
	public KeyExchangeParams(UnsignedShort suite, ByteString key) {
		checkNotNull(suite);
		checkNotNull(key);
		
		this.suite = suite;
		this.key = key;
	}
	
	public ByteString getKey() {
		return key;
	}
	
	public UnsignedShort getSuite() {
		return suite;
	}
	
	public boolean hasKey() {
		return key.length() != 0;
	}
}
