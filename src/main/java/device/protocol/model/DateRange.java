/*
 * Model type for a date range, built from a start label and three dates.
 */
package device.protocol.model;

import java.util.Date;

/**
 * Its constructor takes a start label and minimum, current and maximum dates.
 */
public class DateRange {
    public DateRange(String start, Date minimum, Date value, Date maximum) {
    }
}
