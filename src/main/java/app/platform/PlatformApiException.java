/*
 * Checked exception for failed platform calls, carrying only a message.
 */
package app.platform;

public class PlatformApiException extends Exception {

	public PlatformApiException(String message) {
		super(message);
	}
	
}
