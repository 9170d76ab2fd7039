/*
 * Callback interface through which PollingTask reports errors, success results and changes of the
 * device's enabled flag.
 */
package app.key.result;

import app.key.error.KeyValidationException;

public interface ResultListener {
    void onError(KeyValidationException e);
    void onResult(ValidationResult message);
    void onFlagChanged(Boolean state);
}
