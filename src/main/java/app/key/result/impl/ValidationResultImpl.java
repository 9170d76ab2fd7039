/*
 * Mutable validation result that the tasks fill through setters and then return to callers or pass
 * to listeners. Status, message, pair data and the valid flag are held in fields and read back
 * through the getters.
 */
package app.key.result.impl;

import app.key.result.ValidationResult;
import app.key.result.ValidationStatus;
import device.protocol.model.DeviceSettings;
import device.protocol.model.StringPair;

public class ValidationResultImpl implements ValidationResult {

    /**
     * Stays null until setStatus is called, so a fresh instance reports no status.
     */
    ValidationStatus status;
    String message;
    StringPair data;
    /**
     * Starts false, so a result is invalid unless setValid(true) is called; KeyValidationStepTask
     * does this only for update requests.
     */
    Boolean valid = false;

    public ValidationResultImpl() {
    }

    @Override
    public Boolean isValid() {
        return valid;
    }

    @Override
    public ValidationStatus getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public StringPair getData() { return data; }

    public void setCode(int code) {
    }

    public void setData(StringPair data) {
        this.data = data;
    }

    public void setContext(DeviceSettings context) {
    }

    public void setStatus(ValidationStatus status) {
        this.status = status;
    }

    public void setDetail(String detail) {
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
