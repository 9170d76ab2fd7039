/*
 * Buffer failure for reading, and the parent of the size-mismatch error.
 */
package app.buffer.error;

public class ReadException extends BufferException {

    public ReadException(String message) {
        super(message);
    }

}
