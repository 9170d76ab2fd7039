/*
 * Immutable view of a session handshake frame: its session sequence id, a step number from 1 to 4,
 * and the data bytes; parse pulls these from a FrameMessage header and payload.
 */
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
	protected final SequenceNumber sessionId;
	protected final int step;
	protected final ByteString data;
	
	public HandshakeFrame(SequenceNumber sessionId, int step, ByteString data) {
		checkNotNull(sessionId);
		// Steps outside 1..4 are rejected, limiting the exchange to four messages.
		checkRange(step, 1, 4);
		checkNotNull(data);
		
		this.sessionId = sessionId;
		this.step = step;
		this.data = data;
	}
	
	public static HandshakeFrame parse(FrameMessage msg) {
		checkNotNull(msg);
		
		try{
			SessionHeader header = msg.getHeader();
			if(!FrameType.SESSION_HANDSHAKE.equals(header.getType())) {
				throw new IllegalArgumentException("frame type mismatch");
			}
			
			// The step comes from the header's channel field and the data from the payload's key.
			return new HandshakeFrame(header.getSequence(), header.getChannel().getValue(), msg.getPayload().getKey());
		} catch (RuntimeException ex) {
			throw new IllegalArgumentException("invalid SHS frame", ex);
		}
	}
	
	public ByteString getData() {
		return data;
	}
	
	public int getStep() {
		return step;
	}
	
	public boolean isInitiator() {
		// Odd steps 1 and 3 count as initiator messages; steps 2 and 4 do not.
		return (step % 2) != 0;
	}
	
	public SequenceNumber getSessionId() {
		return sessionId;
	}
}
