/*
 * Outcomes the tasks set on results; GO_TO_BOOT makes KeyValidationTask send one more step.
 */
package app.key.result;

public enum ValidationStatus {
    VALIDATION_SUCCESS,
    VALIDATION_LOGICAL_ERROR,
    VALIDATION_BT_PHYSICAL_ERROR,
    VALIDATION_HTTP_PHYSICAL_ERROR,
    VALIDATION_ATLAS_PHYSICAL_ERROR,
    GO_TO_BOOT,
    NO_RESULT,
    UPDATE_SUCCESS
}
