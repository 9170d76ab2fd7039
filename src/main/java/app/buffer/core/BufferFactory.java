/*
 * Creates readable buffers over either a raw byte array or a byte sequence.
 */
package app.buffer.core;

import codec.bytes.ByteSequence;

public interface BufferFactory {

    Buffer wrapBytes(byte[] bytes);

    Buffer wrapSource(ByteSequence data);

}
