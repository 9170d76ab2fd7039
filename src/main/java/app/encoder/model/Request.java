/*
 * Maps a request name, such as the Status text the response parsers read, to a RequestType. That
 * enum value is the object's only state, and the constructor fixes it.
 */
package app.encoder.model;

public class Request {
    private RequestType type;

    public Request(String type) {
        // Nine names match exactly and case-sensitively. For example, "SlaveRead" gives SlaveRead,
        // while "slaveread", an empty string or any other text gives NoRequest. A null argument
        // throws NullPointerException.
        switch (type) {
            case "SlaveRequest":
                this.type = RequestType.SlaveRequest;
                break;
            case "SlaveWrite":
                this.type = RequestType.SlaveWrite;
                break;
            case "SlaveRead":
                this.type = RequestType.SlaveRead;
                break;
            case "SlaveFwUpdate":
                this.type = RequestType.SlaveFwUpdate;
                break;
            case "AutoWrite":
                this.type = RequestType.AutoWrite;
                break;
            case "AutoFwUpdate":
                this.type = RequestType.AutoFwUpdate;
                break;
            case "AutoFwUpdateRequest":
                this.type = RequestType.AutoFwUpdateRequest;
                break;
            case "OperationEnd":
                this.type = RequestType.OperationEnd;
                break;
            case "EncoderInit":
                this.type = RequestType.EncoderInit;
                break;
            default:
                this.type = RequestType.NoRequest;
        }
    }

    public RequestType getType() {
        return type;
    }

    /**
     * NoRequest marks text that matched no name in the constructor's switch.
     */
    public enum RequestType {
        NoRequest,
        SlaveRequest,
        SlaveWrite,
        SlaveRead,
        SlaveFwUpdate,
        AutoWrite,
        AutoFwUpdate,
        OperationEnd,
        EncoderInit,
        AutoFwUpdateRequest
    }
}
