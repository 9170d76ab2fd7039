/*
 * Supplies a new writable buffer sized by the requested initial capacity.
 */
package app.buffer.core;

public interface BufferAllocator {
    
    WritableBuffer allocate(int initialCapacity);

}
