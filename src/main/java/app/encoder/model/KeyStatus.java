/*
 * Holds a key's status text and three dates exactly as given, and renders them as labelled lines.
 * The dates are formatted only when toString runs.
 */
package app.encoder.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KeyStatus {
    private String status;
    private Date validityStart;
    private Date validityEnd;
    private Date validationEnd;
    /**
     * Each instance builds its own formatter in the JVM default locale: year-month-day, then
     * 24-hour time with seconds.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public KeyStatus(String status, Date validityStart, Date validityEnd, Date validationEnd) {
        this.status = status;
        this.validityStart = validityStart;
        this.validityEnd = validityEnd;
        this.validationEnd = validationEnd;
    }

    public String getStatus() {
        return status;
    }

    public Date getValidationEnd() {
        return validationEnd;
    }

    public Date getValidityEnd() {
        return validityEnd;
    }

    public Date getValidityStart() {
        return validityStart;
    }

    @Override
    public String toString() {
        // All three dates go through the same formatter, so they share one layout in the output.
        return "KeyStatus: " + status +
                "\nValidity Start: " + format.format(validityStart) +
                "\nValidity End: " + format.format(validityEnd) +
                "\nValidation End: " + format.format(validationEnd);
    }
}
