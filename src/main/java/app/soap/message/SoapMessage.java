/*
 * Base SOAP request that wraps subclass-built body XML in an envelope whose body element is named
 * after the operation.
 */
package app.soap.message;

public class SoapMessage {
	
	protected String operation = "";
	protected String bodyXml = "";
	

	public SoapMessage(String operation) {
		this.operation = operation;
	}
	
	
	/**
	 * operation and bodyXml go in unescaped, so subclasses escape their values before storing
	 * bodyXml.
	 */
	public String toXml() { 
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:IseoOFLACS\">"
				+ "<soapenv:Header/>"
		+ "<soapenv:Body>"
		+ "<urn:"+ this.operation + ">"
		+ this.bodyXml
		+ "</urn:"+ this.operation + ">"
		+ "</soapenv:Body>"
		+ "</soapenv:Envelope>"; 
	}
	
	/**
	 * Escapes XML special characters of a value placed into the body; null stays null.
	 */
	protected static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so that entities added later stay intact: "a<b" becomes
		// "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
