/*
 * Turns result text read from a response into a ResultCode and keeps only that code.
 */
package app.encoder.model;

public class OperationResult {
    private ResultCode result;

    public OperationResult(String result) {
        // The match is exact and case-sensitive, so "opsuccess" gives NoResult. A null argument
        // throws NullPointerException, since a String switch calls hashCode on it.
        switch (result) {
            case "OpSuccess":
                this.result = ResultCode.OpSuccess;
                break;
            case "OpLogicalError":
                this.result = ResultCode.OpLogicalError;
                break;
            case "OpPhisicalError":
                this.result = ResultCode.OpPhisicalError;
                break;
            default:
                this.result = ResultCode.NoResult;
        }
    }

    public ResultCode getResult() {
        return result;
    }


    public enum ResultCode {
        NoResult,
        OpSuccess,
        OpLogicalError,
        OpPhisicalError,
    }
}
