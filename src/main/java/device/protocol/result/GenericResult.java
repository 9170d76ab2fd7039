/*
 * Result carrying only the base code, message and extra value, with nothing added.
 */
package device.protocol.result;

public class GenericResult extends ResultBase {
    public GenericResult(int code, String message, int extra) {
        super(code, message, extra);
    }
}
