/*
 * Holds a KeyValidationState that starts as NO_STARTED and changes only through setState;
 * onProgress and onAttempt have empty bodies.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

public class ValidationStateHolder {
    private KeyValidationState state = KeyValidationState.NO_STARTED;

    public KeyValidationState getState() {
        return state;
    }

    public void setState(KeyValidationState state) {
        this.state = state;
    }

    public void onProgress(int progress) {}

    public void onAttempt(int currentAttempt) {}
}
