/*
 * Buffer failure for conversion errors. It mirrors its parent's three constructors, which take a
 * message, a cause, or both.
 */
package app.buffer.error;

public class ConversionException extends BufferException {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }

}
