/*
 * Allocates each writable buffer as a new growable byte-array buffer with the requested starting
 * capacity.
 */
package app.buffer.memory;

import app.buffer.core.BufferAllocator;
import app.buffer.core.WritableBuffer;

public class DefaultBufferAllocator implements BufferAllocator {

    @Override
    public WritableBuffer allocate(int initialCapacity) {
        return new GrowableBuffer(initialCapacity);
    }

}
