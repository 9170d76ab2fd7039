package app.framing.codec.impl;

import codec.bytes.ByteString;
import codec.util.Preconditions;
import app.framing.codec.FrameDecoder;
import app.framing.codec.ReceiveState;

import java.io.IOException;
import java.util.Arrays;

/**
 * A <i>Serial Line Internet Protocol</i> (SLIP) decoder.
 * Designed for single thread access.
 */
public class SlipDecoder implements FrameDecoder {

    /** SLIP frame end */
    private static final byte SLIP_END = (byte) 0xC0;

    /** SLIP escape */
    private static final byte SLIP_ESC = (byte) 0xDB;

    /** SLIP escaped frame end */
    private static final byte SLIP_ESC_END = (byte) 0xDC;

    /** SLIP escaped escape */
    private static final byte SLIP_ESC_ESC = (byte) 0xDD;

    /** number of bytes in the receive buffer */
    private int size = 0;

    /** byte count for the receive frame */
    private int byteCount = 0;

    /** buffer accumulating the decoded frame */
    private byte[] buffer;

    /** current receiver state */
    private ReceiveState state = ReceiveState.NO_DATA;

    /** set true to create a new input buffer when the buffer is discarded */
    private boolean shrinkOnReset = false;

    /**
     * Set true to allow an empty payload to be presented as a valid frame; set
     * false to ignore empty frames.
     */
    private boolean allowEmpty = true;

    /**
     * Maximum size; exceeding this length throws an {@code IOException}.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * Creates a new instance.
     */
    public SlipDecoder() {
        // Starts empty; appendByte grows it on demand.
        buffer = new byte[0];
    }

    /**
     * Append a byte to the input line buffer.
     * @param b byte to append
     * @throws IOException buffer overflow
     */
    private void appendByte(final byte b) throws IOException {
        int dataSize = size;

        // The limit counts decoded bytes, after unescaping. With a max of 4, the fifth payload
        // byte throws, and the rest of the frame is skipped up to the next END.
        if (dataSize >= maxSize) {
            state = ReceiveState.RECV_ERR_ESC;
            discardBuffer();
            throw new IOException("input buffer overflow - max: " + maxSize);
        }

        // Grows to one byte more or to double the length, whichever is larger: lengths go 0, 1, 2,
        // 4, 8.
        if (buffer.length <= dataSize) {
            ++dataSize;
            buffer = Arrays.copyOf(buffer, Math.max(dataSize, buffer.length << 1));
        }

        buffer[size++] = b;
    }

    /**
     * Discards the current input buffer.
     */
    private void discardBuffer() {
        // Capacity is kept across frames unless shrinkOnReset is set.
        if (size != 0) {
            if (shrinkOnReset) {
                buffer = new byte[0];
            }
            size = 0;
        }
    }

    /**
     * Processes the specified inbound data byte.
     * @param b byte to process
     * @throws IOException processing error
     */
    private void processByte(final byte b) throws IOException {
        ++byteCount;

        switch (state) {
            // NO_DATA and RECV treat bytes the same way. A leading END completes an empty frame,
            // which accept skips.
            case NO_DATA:
            case RECV: processNormal(b); break;
            case RECV_ESC: processEscaped(b); break;
            case RECV_ERR_ESC: { // error: discard until the next END
                if (b == SLIP_END) state = ReceiveState.END;
                break;
            }
            // Bytes after a frame end are ignored until reset; the channel stops feeding at that
            // point because accept returned false.
            case END: break;
            default: throw new IOException("unexpected state: " + state);
        }
    }

    /**
     * Processes an escaped byte.
     * @param b byte to process
     * @throws IOException processing error
     */
    private void processEscaped(final byte b) throws IOException {
        switch (b) { // handle escaped data
            case SLIP_ESC_END: appendByte(SLIP_END); break;
            case SLIP_ESC_ESC: appendByte(SLIP_ESC); break;
            default: {
                // invalid escape sequence: drop the frame data received so far
                // and skip input until the next END
                state = ReceiveState.RECV_ERR_ESC;
                discardBuffer();
                // Returns here so the RECV assignment below does not clear the error state.
                return;
            }
        }

        state = ReceiveState.RECV; // handled escaped byte
    }

    /**
     * Processes a non-escaped byte.
     * @param b byte to process
     * @throws IOException processing error
     */
    private void processNormal(final byte b) throws IOException {
        switch (b) {
            // An END that directly follows ESC counts as an invalid escape. It does not close the
            // frame, and input is dropped up to the following END.
            case SLIP_ESC: state = ReceiveState.RECV_ESC; break;
            case SLIP_END: state = ReceiveState.END; break;
            default:
                appendByte(b);
                state = ReceiveState.RECV;
        }
    }

    //--------------------------------------------------------------------------------
    // public methods

    @Override
    public void reset() {
        discardBuffer();
        byteCount = 0;
        // allowEmpty and maxSize are not touched by reset.
        state = ReceiveState.NO_DATA;
    }

    @Override
    public boolean accept(final byte data) throws IOException {
        processByte(data);

        if (state.equals(ReceiveState.END)) {
            // Back-to-back ENDs, or a frame dropped after a bad escape, leave size at zero. They
            // restart in NO_DATA instead of completing while allowEmpty is true.
            if (allowEmpty && size == 0) state = ReceiveState.NO_DATA;
            else return false; // frame complete
        }

        return true; // more data
    }

    @Override
    public ByteString take() {
        // Copies exactly size bytes so the buffer can be reused. take does not reset, so repeated
        // calls return the same data.
        return size <= 0 ?
                ByteString.EMPTY :
                ByteString.wrap(Arrays.copyOf(buffer, size));
    }

    //--------------------------------------------------------------------------------
    // configuration

    @Override
    public void setMaxLength(final int max) {
        // Zero or negative is rejected. The default of Integer.MAX_VALUE leaves only the array
        // size as a limit.
        Preconditions.checkPositive(max);

        this.maxSize = max;
    }
}
