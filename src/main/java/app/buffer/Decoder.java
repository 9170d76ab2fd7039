/*
 * Converts a value of type F into a T, and may fail with a BufferException.
 */
package app.buffer;

import app.buffer.error.BufferException;

public interface Decoder<F, T> {

    T decode(F entry) throws BufferException;

}
