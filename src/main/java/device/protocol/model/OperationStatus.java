/*
 * Outcome codes an operation result carries, read back through DetailedResult.getResultType.
 */
package device.protocol.model;

public enum OperationStatus {
    NoResult,
    OpSuccess,
    OpLogicalError,
    OpPhisicalError
}
