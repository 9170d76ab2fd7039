/*
 * Firmware phases the presenter tracks; it sets every value except NO_STARTED.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

public enum KeyValidationState {
    NO_STARTED,
    READY,
    IN_PROGRESS,
    SUCCESS,
    ERROR
}
