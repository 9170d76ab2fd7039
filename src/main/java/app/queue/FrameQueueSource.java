/*
 * Supplies outgoing bytes to a SLIP-framed channel from two queues and guards its receive and send
 * calls. Each receive or send first checks isReady, then delegates to the base channel. An
 * IOException from the base call that is not already a BleFatalException or BleIoException is
 * rethrown as BleIoException. fillBuffer is the base class's source of bytes. It takes the next
 * frame from pending if that holds one, otherwise from the caller's queue. A frame longer than the
 * buffer is cut, and its tail waits in pending for the next call.
 */
package app.queue;

import app.ble.exception.BleFatalException;
import app.ble.exception.BleIoException;
import app.framing.codec.impl.AbstractChannel;
import app.framing.codec.impl.SlipDecoder;
import app.framing.codec.impl.SlipEncoder;
import app.net.channel.StateHolder;
import app.util.timer.TimerProvider;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import lombok.SneakyThrows;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * SLIP-framed channel that reads outgoing frames first from pending, then from the fallback queue.
 * It receives or sends only while isReady() is true.
 */
public abstract class FrameQueueSource extends AbstractChannel implements StateHolder {
    /**
     * Holds at most one entry: fillBuffer adds here only after polling one entry out, so it stays
     * between zero and one.
     */
    protected final Queue<ByteString> pending;
    /**
     * The caller's queue is stored as given, so frames the caller adds later are seen by
     * fillBuffer.
     */
    protected final Queue<ByteString> fallback;

    public FrameQueueSource(Queue<ByteString> frameQueue, TimerProvider timerProvider) {
        super(new SlipDecoder(), new SlipEncoder(), timerProvider, 1024);
        this.pending = new ArrayDeque();
        // A null queue fails construction here.
        Preconditions.checkNotNull(frameQueue);
        this.fallback = frameQueue;
    }

    @Override
    @SneakyThrows
    public ByteString receive() {
        // Readiness is checked on every call, before the base channel is touched.
        if (!this.isReady()) {
            throw new BleFatalException();
        } else {
            try {
                return super.receive();
            } catch (BleFatalException | BleIoException e) {
                throw e;
            } catch (IOException e) {
                throw new BleIoException(e);
            }
        }
    }

    @Override
    @SneakyThrows
    public void send(ByteString state) {
        // Sending uses the same readiness gate and the same exception mapping as receive.
        if (!this.isReady()) {
            throw new BleFatalException();
        } else {
            try {
                super.send(state);
            } catch (BleFatalException | BleIoException e) {
                throw e;
            } catch (IOException e) {
                throw new BleIoException(e);
            }
        }
    }

    /**
     * Decides whether receive and send proceed or throw BleFatalException.
     */
    protected abstract boolean isReady();

    // Data that does not fit into dst is queued in front of the fallback queue for the next call.
    @Override
    protected int fillBuffer(byte[] dst) {
        // Taking pending first makes a cut frame's tail go out before any new frame. input is null
        // when both queues are empty.
        ByteString input = this.pending.isEmpty() ? this.fallback.poll() : this.pending.poll();
        if (input == null) {
            // Zero bytes are reported when there is nothing to send.
            return 0;
        } else {
            int size = input.length();
            // Example: a 1500-byte frame with a 1024-byte dst copies bytes 0 to 1023 and returns
            // 1024. copyRange is given offset 1024 and count 1500 - 1024 = 476 for the part stored
            // in pending.
            if (size > dst.length) {
                input.copyRangeTo(0, dst, 0, dst.length);
                int res = dst.length;
                input = ByteString.wrap(input.copyRange(dst.length, size - res));
                this.pending.add(input);
                size = res;
            } else {
                // A frame exactly as long as dst also takes this path and is copied whole.
                input.copyTo(dst);
            }

            return size;
        }
    }
}
