/*
 * Buffer failure that carries only a message and is named for overflow conditions.
 */
package app.buffer.error;

public class OverflowException extends BufferException {

    public OverflowException(String message) {
        super(message);
    }

}
