package app.handshake.frame;

import static codec.util.Preconditions.checkNotNull;
import static codec.util.Preconditions.checkRange;

import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionHeader;
import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;

public final class HandshakeFrame extends ReflectiveBase {
	protected final SequenceNumber payload;
	protected final int version;
	protected final ByteString publicKey;
	
	public HandshakeFrame(SequenceNumber payload, int version, ByteString publicKey) {
		checkNotNull(payload);
		checkRange(version, 1, 4);
		checkNotNull(publicKey);
		
		this.payload = payload;
		this.version = version;
		this.publicKey = publicKey;
	}
	
	public static HandshakeFrame parse(FrameMessage msg) {
		checkNotNull(msg);
		
		try{
			SessionHeader header = msg.getHeader();
			if(!FrameType.SESSION_HANDSHAKE.equals(header.getType())) {
				throw new IllegalArgumentException("frame type mismatch");
			}
			
			return new HandshakeFrame(header.getSequence(), header.getChannel().getValue(), msg.getPayload().getKey());
		} catch (RuntimeException ex) {
			throw new IllegalArgumentException("invalid SHS frame", ex);
		}
	}
	
	public ByteString getPublicKey() {
		return publicKey;
	}
	
	public int getVersion() {
		return version;
	}
	
	public boolean isInitiator() {
		return (version % 2) != 0;
	}
	
	public SequenceNumber getPayload() {
		return payload;
	}
}
