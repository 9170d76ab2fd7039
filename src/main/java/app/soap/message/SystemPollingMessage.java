/*
 * SystemPolling request whose body is fixed at construction. It holds an upper-cased MAC address,
 * the current local time, autonomous-mode support, the device type and an optional delay time.
 */
package app.soap.message;

import app.encoder.model.EncoderType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SystemPollingMessage extends SoapMessage {
    
    private String macAddress;
    private Boolean supportsAutonomousMode;
    private short delayTime;
    private EncoderType deviceType;


    public SystemPollingMessage(String macAddress, short delayTime) {
        super("SystemPolling");
        // A null MAC address throws NullPointerException here.
        this.macAddress = macAddress.toUpperCase();
        this.supportsAutonomousMode = true;
        this.delayTime = delayTime;
        this.deviceType = EncoderType.MobileEncoder;
        
        this.bodyXml = buildPayload();
    }
    
    public SystemPollingMessage(String macAddress) {
        // A delay of -1 makes buildPayload leave out the delayTime element.
        this(macAddress, (short) -1);
    }
    
    
    private String buildPayload() {
        // The timestamp is taken once, so the message keeps its construction time even if it is
        // sent later.
        Date currentDateTime = GregorianCalendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTimeString = dateFormat.format(currentDateTime);
        // Removing the space joins date and time, so pattern yyyy-MM-dd HH:mm:ss is sent as
        // yyyy-MM-ddHH:mm:ss, in the default time zone.
        currentDateTimeString = currentDateTimeString.replace(" ", "");
        
        String bodyXml 
            = "<urn:MACAddress>" + escapeXml(this.macAddress) + "</urn:MACAddress>"
            + "<urn:timeStamp>" + currentDateTimeString + "</urn:timeStamp>"
            + "<urn:supportsAutonomousMode>" + this.supportsAutonomousMode + "</urn:supportsAutonomousMode>"
            + "<urn:deviceType>" + this.deviceType + "</urn:deviceType>";
        
        // a negative delay time is left out of the request
        if(this.delayTime >= 0){
            bodyXml += "<urn:delayTime>" + this.delayTime + "</urn:delayTime>";
        }
        
        return bodyXml;
    }
    
    
}
