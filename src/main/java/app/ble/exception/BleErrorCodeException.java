package app.ble.exception;

import app.codec.error.EncodeException;

/**
 * Error carrying a numeric code that also appears in the message text.
 */
public class BleErrorCodeException extends EncodeException {

    private final int code;


    /**
     * Create exception with the given code and additional info.
     * @param code Error code
     * @param message Additional info
     */
    public BleErrorCodeException(int code, String message) {
        this(code, message, null);
    }


    /**
     * Create exception with the given code and additional info.
     * @param code Error code
     * @param message Additional info
     * @param cause Cause of exception
     */
    public BleErrorCodeException(int code, String message, Throwable cause) {
        super(formatMessage(code, message), cause);
        this.code = code;
    }


    /**
     * Create a new exception with the given cause.
     * @param code Error code
     * @param cause Cause of exception
     */
    public BleErrorCodeException(int code, Throwable cause) {
        // A null cause yields a null message, giving text that shows only the code.
        this(code, ((null != cause) ? cause.toString() : null), cause);
    }


    protected static String formatMessage(int code, String message) {
        try {
            StringBuilder buffer = new StringBuilder();

            // Two spaces after the colon are part of the format: code 5 with message "x" gives
            // "EC:  5 - x", with null message "EC:  5".
            buffer.append("EC:  ");
            buffer.append(code);

            if (null != message) {
                buffer.append(" - ");
                buffer.append(message);
            }

            return buffer.toString();
        } catch (RuntimeException e) {
            // give previous message
            return message;
        }

    }


    public int getCode() {
        return code;
    }

}
