/*
 * Kinds of request a result reports, read by DetailedResult and StatusResult.
 */
package device.protocol.model;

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
