/*
 * Converts a T into an F, and signals failure with a BufferException.
 */
package app.buffer;

import app.buffer.error.BufferException;

public interface Encoder<F, T> {

    F encode(T entry) throws BufferException;

}
