/*
 * Read failure whose message can report an expected and an actual size, appended after a prefix as
 * "exp: 4; got: 2".
 */
package app.buffer.error;

public class SizeMismatchException extends ReadException {

    public SizeMismatchException(int expected, int actual) {
        this("", expected, actual);
    }

    public SizeMismatchException(String message) {
        super(message);
    }

    public SizeMismatchException(String message, int expected, int actual) {
        this(message + "exp: " + expected + "; got: " + actual);
    }

}
