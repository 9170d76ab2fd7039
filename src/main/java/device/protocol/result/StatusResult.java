/*
 * Result that adds an integer value, a request type and an enabled flag to the base fields. The
 * short constructor leaves these at 0, null and false, and the long one delegates to it before
 * filling them.
 */
package device.protocol.result;

import device.protocol.model.RequestType;

public class StatusResult extends ResultBase {
    private int value;
    private RequestType requestType;
    private boolean enabled;

    public StatusResult(int code, String message, int extra) {
        super(code, message, extra);
    }

    public StatusResult(int code, String message, int extra, int value, boolean _retry, boolean retry, String Message2,
                        RequestType requestType) {
        this(code, message, extra);
        this.value = value;
        this.requestType = requestType;
        // enabled comes from the second of the two boolean arguments, and isEnabled reports it.
        this.enabled = retry;
    }

    public int getValue() {
        return value;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
