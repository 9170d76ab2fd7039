/*
 * Posts a SOAP message as UTF-8 XML to a fixed endpoint over HTTP and returns the response body as
 * one string. A bad URL, a non-200 status and an I/O error all leave send as a SoapException.
 */
package app.soap;

import app.soap.message.SoapMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SoapClient {
	
	/**
	 * Public and mutable; send reads it on every call, so a change affects later requests.
	 */
	public String endpoint;


	public SoapClient(String endpoint) {
		this.endpoint = endpoint;
	}

	
	public String send(SoapMessage message, int connectionTimeout) throws SoapException {
        HttpURLConnection httpCon;
        String result = "";
        
        try {
        	URL url = new URL(this.endpoint);
        	String xmlPayload = message.toXml();
        	// the content type declares utf-8, so the length is counted in utf-8 bytes
        	byte[] xmlBytes = xmlPayload.getBytes(StandardCharsets.UTF_8);
			httpCon = (HttpURLConnection) url.openConnection();
			
			httpCon.setRequestMethod("POST");
			httpCon.setRequestProperty("Content-type", "text/xml; charset=utf-8");
			httpCon.setRequestProperty("SOAPAction", "");
			httpCon.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));
			httpCon.setDoOutput(true);
			// Only the connect timeout, in milliseconds, is set from the argument.
			httpCon.setConnectTimeout(connectionTimeout);
			
			httpCon.getOutputStream().write(xmlBytes);
			
			// getResponseCode waits for the server's reply; any status other than 200 throws
			// SoapException carrying that code.
			int responseCode = httpCon.getResponseCode();
			
			if(responseCode != HttpURLConnection.HTTP_OK){
			    throw new SoapException(responseCode);
			}
			
            BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), StandardCharsets.UTF_8));
            String inputLine;
            try{
                while((inputLine = in.readLine()) != null){
                    // readLine strips line terminators, so a response spread over several lines
                    // comes back joined with no newlines.
                    result += inputLine;
                }
            } finally {
                in.close();
            }
        }
        catch (MalformedURLException e) {
			System.out.println(e.getMessage());
			throw new SoapException(e.getMessage());
		} 
        catch (ProtocolException e) {
			System.out.println(e.getMessage());
			throw new SoapException(e.getMessage());
		} 
        catch (IOException e) {
			System.out.println(e.getMessage());
			throw new SoapException(e.getMessage());
		} 
        return result;
    }
	
	
}
