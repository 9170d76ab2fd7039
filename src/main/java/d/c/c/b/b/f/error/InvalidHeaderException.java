/*
 * Frame error raised by a failed header or length check, built from a message only.
 */
package d.c.c.b.b.f.error;

public class InvalidHeaderException extends FrameException {

    public InvalidHeaderException(String message) {
        super(message);
    }
}
