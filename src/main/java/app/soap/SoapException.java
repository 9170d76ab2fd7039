/*
 * Checked exception for SOAP failures, carrying either an HTTP status code or a message.
 */
package app.soap;

public class SoapException extends Exception {
	
	public SoapException(int responseCode){
		super("SoapException response code: " + responseCode);
	}

	public SoapException(String message){
		super(message);
	}

}
