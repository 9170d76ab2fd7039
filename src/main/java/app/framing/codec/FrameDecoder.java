package app.framing.codec;

import codec.bytes.ByteString;

import java.io.IOException;

/**
 * A decoder of framed data.
 */
public interface FrameDecoder {

    /**
     * Reset the decoder for the next received frame.
     * Prepares the module to identify the end of an inbound frame and decode it.
     */
    void reset();

    /**
     * Accept a byte of data from the input stream.
     * @param data next byte received from the input stream
     * @return true if more data may be received, false if a complete frame was decoded
     * @throws IOException decoding error
     */
    boolean accept(final byte data) throws IOException;

    /**
     * Returns the decoded frame.
     * @return decoded (unframed) data
     */
    ByteString take();

    /**
     * Set the maximum frame length.
     * A payload longer than this limit causes a decoding error.
     * @param length maximum frame length
     */
    void setMaxLength(int length);
}
