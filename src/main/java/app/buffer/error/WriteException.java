/*
 * Buffer failure that carries only a message and is named for write errors.
 */
package app.buffer.error;

public class WriteException extends BufferException {

    public WriteException(String message) {
        super(message);
    }

}
