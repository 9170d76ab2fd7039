package app.framing.codec.impl;

import codec.bytes.ByteString;
import codec.util.Preconditions;
import app.framing.codec.FrameEncoder;

import java.util.Arrays;

/**
 * A <i>Serial Line Internet Protocol</i> (SLIP) encoder.
 * Designed for single thread access.
 */
public class SlipEncoder implements FrameEncoder {

    /** SLIP frame end */
    private static final byte SLIP_END = (byte) 0xC0;

    /** SLIP escape */
    private static final byte SLIP_ESC = (byte) 0xDB;

    /** SLIP escaped frame end */
    private static final byte SLIP_ESC_END = (byte) 0xDC;

    /** SLIP escaped escape */
    private static final byte SLIP_ESC_ESC = (byte) 0xDD;

    /** transmit buffer used to encode a payload */
    private byte[] buffer = new byte[0];

    /** true if a leading end is emitted with each frame */
    private boolean leadingEnd = true;

    //--------------------------------------------------------------------------------

    /**
     * Preallocates buffer of the specified capacity.
     *
     * @param capacity buffer capacity to preallocate
     */
    private void ensureCapacity(final int capacity) {
        // The buffer only grows and is shared between calls, so one encoder serves one thread.
        if (this.buffer.length >= capacity) return;

        this.buffer = new byte[capacity];
    }

    @Override
    public byte[] encode(final ByteString source) {
        Preconditions.checkNotNull(source);

        // max possible length is all bytes escaped (double payload length) and two ends
        ensureCapacity(source.length() * 2 + 2);

        int sequenceIndex = 0;

        // The leading END closes any partial data held by the receiver. SlipDecoder skips the
        // empty frame this produces.
        if (leadingEnd) buffer[sequenceIndex++] = SLIP_END;

        for (int index = 0; index < source.length(); index++) {
            final byte b = source.get(index);

            switch (b) {
                case SLIP_END:
                {
                    buffer[sequenceIndex++] = SLIP_ESC;
                    buffer[sequenceIndex++] = SLIP_ESC_END;
                    break;
                }
                case SLIP_ESC:
                {
                    buffer[sequenceIndex++] = SLIP_ESC;
                    buffer[sequenceIndex++] = SLIP_ESC_ESC;
                    break;
                }
                default:
                    buffer[sequenceIndex++] = b;
            }
        }

        // The index is not advanced past the trailing END, hence the +1 below.
        buffer[sequenceIndex] = SLIP_END;

        // Returns an exact-length copy. For example, payload 01 C0 becomes C0 01 DB DC C0, which
        // is 5 bytes in a 6-byte buffer.
        return Arrays.copyOf(buffer, sequenceIndex + 1);
    }
}
