/*
 * Checked base exception for buffer and codec failures. Because it is an IOException, callers that
 * handle I/O errors also catch it.
 */
package app.buffer.error;

import java.io.IOException;

public class BufferException extends IOException {

    public BufferException(String message) {
        super(message);
    }

    public BufferException(String message, Throwable cause) {
        super(message, cause);
    }

    public BufferException(Throwable cause) {
        super(cause);
    }

}
