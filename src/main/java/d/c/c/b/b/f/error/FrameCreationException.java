/*
 * Frame error thrown when building a frame fails, with the underlying failure as its cause.
 */
package d.c.c.b.b.f.error;

public class FrameCreationException extends FrameException {

    public FrameCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
