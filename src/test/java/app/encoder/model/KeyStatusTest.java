/*
 * Checks that KeyStatus.toString prints its status and three labelled dates, each as yyyy-MM-dd
 * HH:mm:ss, with hour 14 showing the 24-hour clock.
 */
package app.encoder.model;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class KeyStatusTest {

    /** The dates print with their month and a 24-hour clock. */
    @Test
    public void toStringPrintsTheDates() throws Exception {
        // Parsed in the default locale and time zone; the one instant serves as all three dates.
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2024-03-05 14:07:09");
        assertEquals("KeyStatus: Valid\nValidity Start: 2024-03-05 14:07:09\nValidity End: 2024-03-05 14:07:09"
                + "\nValidation End: 2024-03-05 14:07:09", new KeyStatus("Valid", start, start, start).toString());
    }
}
