/*
 * Checked exception carrying an UpdateErrorCode with its message, so callers can tell failure
 * kinds apart.
 */
package firmware.update.error;

public class UpdateException extends Exception {
    private UpdateErrorCode errorCode;

    public UpdateException(String message, UpdateErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public UpdateErrorCode getErrorCode() {
        return errorCode;
    }
}
