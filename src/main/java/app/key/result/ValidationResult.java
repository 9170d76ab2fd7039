/*
 * Read-only view of a validation outcome: a validity flag, a status and a message text.
 */
package app.key.result;

public interface ValidationResult {
    Boolean isValid();
    ValidationStatus getStatus();
    String getMessage();
}
