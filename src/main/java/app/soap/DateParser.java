package app.soap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates of a SOAP reply, written as "yyyy-MM-dd HH:mm:ss".
 */
public class DateParser {

	public static Date parse(String value) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
	}
}
