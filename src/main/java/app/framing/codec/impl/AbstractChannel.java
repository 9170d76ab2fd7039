package app.framing.codec.impl;

import app.ble.exception.BleFatalException;
import app.ble.exception.BleIoException;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import app.framing.channel.FrameChannel;
import app.framing.codec.FrameDecoder;
import app.framing.codec.FrameEncoder;
import app.util.timer.Timer;
import app.util.timer.TimerProvider;

import java.io.IOException;

/**
 * An abstract channel implementation.
 */
public abstract class AbstractChannel implements FrameChannel {

    /** factory creating the receive timer */
    protected final TimerProvider timerFactory;

    /** receive timeout timer */
    private Timer timer;

    /** decoder used by the channel */
    protected final FrameDecoder decoder;

    /** encoder used by the channel */
    protected final FrameEncoder encoder;

    /** read buffer */
    private final byte[] buffer;

    /** current buffer read index */
    private int readPos = 0;

    /** current buffer read limit */
    private int readLimit = 0;

    /**
     * Creates an instance with the specified decoder, encoder, timebase, and buffer size.
     * @param decoder decoder used to assemble received frames
     * @param encoder encoder used to serialize transmit frames
     * @param timerFactory factory creating the timer used to establish frame receive timeouts
     * @param bufferSize read buffer size
     */
    public AbstractChannel(
            final FrameDecoder decoder,
            final FrameEncoder encoder,
            final TimerProvider timerFactory,
            final int bufferSize) {
        Preconditions.checkNotNull(decoder);
        Preconditions.checkNotNull(encoder);
        Preconditions.checkNotNull(timerFactory);
        Preconditions.checkPositive(bufferSize);

        this.timerFactory = timerFactory;
        // Starts with a zero window; setWindow replaces this timer.
        this.timer = timerFactory.newTimer(0L);
        this.decoder = decoder;
        this.encoder = encoder;
        this.buffer = new byte[bufferSize];
    }

    //--------------------------------------------------------------------------------
    // read logic

    /**
     * Refill the buffer.
     */
    private void refill() {
        readPos = 0;
        // fillBuffer may return zero or less; isBufferExhausted stays true and pump polls again.
        readLimit = fillBuffer(buffer);
    }

    /**
     * Feed the decoder with available data in the buffer.
     * @return true if more data may be decoded, false if a frame was received
     * @throws IOException decoder error
     */
    private boolean feedDecoder() throws IOException {
        boolean readMore = true;

        // Stops at the first completed frame. Bytes after it stay in the buffer from readPos and
        // feed the next receive.
        while (readMore && readPos < readLimit) {
            byte b = buffer[readPos];
            readMore = decoder.accept(b);
            // Advances past the byte that completed the frame, so that byte is not fed again.
            readPos++;
        }

        return readMore;
    }

    /**
     * Read data from the input stream into the decoder.
     * @return true if a frame was received, false if the timer expired first
     * @throws IOException decoder error
     * @throws InterruptedException receive aborted
     */
    private boolean pump() throws IOException, InterruptedException {
        // Each receive restarts the timer; bytes already buffered are kept, and so is a frame the
        // decoder has begun: the decoder is reset once its frame is taken.
        timer.reset();

        boolean readMore = true;

        while (readMore) {
            if (isBufferExhausted()) {
                // Expiry is checked only when no buffered bytes remain. While data keeps arriving,
                // decoding continues until a frame completes or the decoder throws.
                if (timer.isExpired()) return false;

                refill();

                // Sleeps briefly when nothing arrived, so polling does not spin; decoded data so
                // far stays in the decoder.
                if (isBufferExhausted()) yieldBriefly();
            } else {
                readMore = feedDecoder();
            }
        }

        return true;
    }

    /**
     * Yield the executing thread for a brief interval.
     * @throws InterruptedException thread interrupted
     */
    protected void yieldBriefly() throws InterruptedException {
        // An interrupt makes sleep throw InterruptedException, which receive passes to the caller.
        Thread.sleep(1);
    }

    /**
     * Returns true if the buffer read limit has been met.
     * @return true if the buffer read limit has been met
     */
    private boolean isBufferExhausted() {
        return readPos >= readLimit;
    }

    //--------------------------------------------------------------------------------
    // public methods

    @Override
    public ByteString receive() throws IOException, InterruptedException {
        try {
            // A null return means timeout. A partly decoded frame is finished by the next receive.
            if (!pump()) return null;

            final ByteString frame = decoder.take();
            decoder.reset();
            return frame;
        } catch (RuntimeException e) {
            // Runtime failures from the decoder or fillBuffer become IOException; an IOException
            // from the decoder passes through unchanged.
            throw new IOException("failed to receive data", e);
        }
    }

    @Override
    public void send(final ByteString payload) throws IOException {
        Preconditions.checkNotNull(payload);

        try {
            // This local holds the encoded frame, not the read buffer field.
            byte[] buffer = encoder.encode(payload);
            sendBytes(buffer);
        } catch (RuntimeException e) {
            // Runtime failures from encoding or sending surface as IOException.
            throw new IOException("send error", e);
        }
    }

    //--------------------------------------------------------------------------------
    // configuration

    @Override
    public void setWindow(int window) {
        // The new window takes effect at the next receive, when pump resets the timer.
        timer = timerFactory.newTimer(window);
    }

    @Override
    public void setMaxLength(int maxLength) {
        // SlipDecoder rejects values of zero or less.
        decoder.setMaxLength(maxLength);
    }

    /**
     * Fill the specified buffer with data.
     * Invoked when the buffer is exhausted.
     * @param buffer byte buffer to read into
     * @return read limit; zero or less if no data
     */
    protected abstract int fillBuffer(byte[] buffer);

    /**
     * Sends the specified data buffer.
     * @param buffer data buffer
     * @throws BleFatalException fatal i/o error
     * @throws BleIoException i/o error
     */
    protected abstract void sendBytes(final byte[] buffer)
            throws BleFatalException, BleIoException;
}
