/*
 * Checks an incoming DataFrame: its frame header must pass validateHeader, and the length the
 * header declares must equal the actual payload length. Any failed check throws
 * InvalidHeaderException, so a call that returns means the frame passed both checks.
 */
package d.c.c.b.b.f.frames;

import protocol.frames.DataFrame;
import protocol.frames.ErrorListener;
import protocol.frames.Frame;
import d.c.c.b.b.f.error.InvalidHeaderException;

import static codec.util.Preconditions.checkNotNull;
import static protocol.frames.FrameType.SESSION_REQUEST;

public class HeaderFrameValidator implements ErrorListener {

    @Override
    public void validate(DataFrame msg) throws InvalidHeaderException {
        checkNotNull(msg);
        Frame frame = msg.getFrame();

        validateHeader(frame);

        if(frame.getLength() != msg.getPayloadLength()) {
            throw new InvalidHeaderException("PL data size mismatch" +
                    " - exp: " + frame.getLength() + "; got: " + msg.getPayloadLength());
        }
    }

    /**
     * VALID OR THROW
     *
     * @param header session to be validated;
     */
     public void validateHeader(Frame header) throws InvalidHeaderException {
        checkNotNull(header);
        if(!header.isLast()) {
            throw new InvalidHeaderException("header response flag NOT set");
        }
        // Session requests are rejected here, so only other frame types, such as handshake or
        // data, get through.
        if(SESSION_REQUEST.equals(header.getFrameType())) {
            throw new InvalidHeaderException("invalid frame type: " + header.getFrameType());
        }
    }
}
