/*
 * Extends the common code, message and extra result with session details: settings, session id,
 * string pair, token, request type, operation status and a data string. The short constructor
 * leaves all of these null. The long one delegates to it for the base fields and then assigns
 * them. Each of the seven has a getter and none has a setter, so a result stays fixed after
 * construction. The exception is pair, which has package access and can still be reassigned by
 * classes in this package.
 */
package device.protocol.result;

import device.protocol.model.DeviceSettings;
import device.protocol.model.OperationStatus;
import device.protocol.model.RequestType;
import device.protocol.model.StringPair;

public class DetailedResult extends ResultBase {
    private String sessionId;
    private DeviceSettings settings;
    StringPair pair;
    private String token;
    private RequestType requestType;
    private OperationStatus resultType;
    private String data;

    public DetailedResult(int code, String message, int extra) {
        super(code, message, extra);
    }

    public DetailedResult(
            int code,
            String message,
            int extra,
            final DeviceSettings settings,
            final String sessionId,
            final StringPair pair,
            final String token,
            final RequestType requestType,
            final OperationStatus resultType,
            final String requestFunctionId,
            final String asset,
            final String data
    ) {
        // Delegating first fills code, message and extra in ResultBase, before the session fields
        // are assigned.
        this(code, message, extra);
        this.settings = settings;
        this.sessionId = sessionId;
        this.pair = pair;
        this.token = token;
        this.requestType = requestType;
        this.resultType = resultType;
        this.data = data;
    }

    public String getSessionId() {
        return sessionId;
    }

    public StringPair getPair() {
        return pair;
    }

    public String getToken() {
        return token;
    }

    public DeviceSettings getSettings() {
        return settings;
    }

    public OperationStatus getResultType() {
        return resultType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getData() {
        return data;
    }

}
