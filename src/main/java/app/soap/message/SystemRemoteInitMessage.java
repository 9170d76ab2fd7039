/*
 * SystemRemoteInit request whose body carries an optional upper-cased init key, the upper-cased
 * MAC address, the device type and the device name. The body is fixed at construction.
 */
package app.soap.message;

import app.encoder.model.EncoderType;

public class SystemRemoteInitMessage extends SoapMessage {
    
    private String macAddress;
    private String initKey;
    private EncoderType deviceType;
    private String deviceName;


    public SystemRemoteInitMessage(String macAddress, String initKey, String deviceName) {
        super("SystemRemoteInit");
        this.macAddress = macAddress.toUpperCase();
        // A null init key stays null, which makes buildPayload omit the InitKey element; the
        // two-argument constructor relies on this.
        this.initKey = initKey != null ? initKey.toUpperCase() : null;
        this.deviceType = EncoderType.MobileEncoder;
        // deviceName is not upper-cased; escapeXml keeps null as null, and string concatenation
        // then writes it as the text null.
        this.deviceName = deviceName; 
        
        this.bodyXml = buildPayload();
    }

    public SystemRemoteInitMessage(String macAddress, String deviceName) {
        this(macAddress, null, deviceName);
    }
    
    
    private String buildPayload() {
        return (this.initKey != null ? ("<urn:InitKey>" + escapeXml(this.initKey) + "</urn:InitKey>") : "")
            + "<urn:MacAddress>" + escapeXml(this.macAddress) + "</urn:MacAddress>"
            + "<urn:deviceType>" + this.deviceType + "</urn:deviceType>"
            + "<urn:deviceName>" + escapeXml(this.deviceName) + "</urn:deviceName>";
    }
    
    
}
