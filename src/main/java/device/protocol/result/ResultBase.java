/*
 * Common base for the result types here: code, message and extra value, set once by a
 * package-private constructor, so only subclasses in this package can build it.
 */
package device.protocol.result;

public abstract class ResultBase {
    private String message;
    private int code;
    private int extra;

    ResultBase(int code, String message, int extra) {
        this.message = message;
        this.code = code;
        this.extra = extra;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }

}
