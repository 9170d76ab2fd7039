package app.handshake.frame;

import static codec.util.Preconditions.checkNotNull;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;

public final class KeyExchangeParams extends ReflectiveBase {
	private final UnsignedShort length;
	private final ByteString key;
	
	public KeyExchangeParams(UnsignedShort length) {
		this(length, ByteString.EMPTY);
	}
	
	public KeyExchangeParams(UnsignedShort length, ByteString key) {
		checkNotNull(length);
		checkNotNull(key);
		
		this.length = length;
		this.key = key;
	}
	
	public ByteString getKey() {
		return key;
	}
	
	public UnsignedShort getLength() {
		return length;
	}
	
	public boolean hasKey() {
		return key.length() != 0;
	}
}
