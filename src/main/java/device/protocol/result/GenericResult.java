package device.protocol.result;

/**
 * Result with only the base code, message and extra value.
 */
public class GenericResult extends ResultBase {
    public GenericResult(int code, String Message, int param) {
        super(code, Message, param);
    }
}
