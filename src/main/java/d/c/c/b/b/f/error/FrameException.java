/*
 * Base of the frame errors: a TransportException with message-only and message-with-cause
 * constructors.
 */
package d.c.c.b.b.f.error;

import io.transport.errors.TransportException;

public class FrameException extends TransportException {

    public FrameException(String message) {
        super(message);
    }

    public FrameException(String message, Throwable cause) {
        super(message, cause);
    }
}
