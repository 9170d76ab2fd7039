/*
 * SystemRemoteRequest request whose constructors choose the request type and optional extras, then
 * build the body. The firmware and app-result constructors delegate to the type-taking one, which
 * builds a body before firmwareName or appResult is set. Each of them therefore rebuilds the body
 * after setting its own field.
 */
package app.soap.message;

import app.encoder.model.NotificationType;

public class SystemRemoteRequestMessage extends SoapMessage {
    
    private String macAddress;
    private String requestData;
    private NotificationType requestType;
    private String firmwareName;
    private boolean appResult;
    
    
    public SystemRemoteRequestMessage(String macAddress, String requestData) {
        this(macAddress, requestData, NotificationType.KeyRequest);
        this.bodyXml = buildPayload();
    }
    
    public SystemRemoteRequestMessage(String macAddress, String requestData, NotificationType requestType) {
        super("SystemRemoteRequest");
        this.firmwareName = null;
        this.macAddress = macAddress.toUpperCase();
        // Both the MAC address and the request data are upper-cased, so null for either throws
        // NullPointerException.
        this.requestData = requestData.toUpperCase();
        this.requestType = requestType;
        
        this.bodyXml = buildPayload();
    }
    
    public SystemRemoteRequestMessage(String macAddress, String requestData, String firmwareName) {
        this(macAddress, requestData, NotificationType.KeyBootPresentation);
        this.firmwareName = firmwareName;
        
        this.bodyXml = buildPayload();
    }

    public SystemRemoteRequestMessage(String macAddress, String requestData, boolean appResult) {
        this(macAddress, requestData, NotificationType.AppResultNotification);
        this.appResult = appResult;
        
        this.bodyXml = buildPayload();
    }
    
    
    private String buildPayload() {
        String bodyXml
            = "<urn:MACAddress>" + escapeXml(this.macAddress) + "</urn:MACAddress>"
            + "<urn:requestType>" + this.requestType + "</urn:requestType>";
        
        if(this.requestData != null){
            bodyXml += "<urn:requestData>" + escapeXml(this.requestData) + "</urn:requestData>";
        }
        // firmwareName is set only by the firmware constructor, which uses KeyBootPresentation;
        // the others leave it null, so the element is omitted.
        if(this.firmwareName != null){
            bodyXml +=  "<urn:firmwareName>" + escapeXml(this.firmwareName) + "</urn:firmwareName>";
        }
        // The appResult element is written only for AppResultNotification: true is sent as 0 and
        // false as -1. For example, new SystemRemoteRequestMessage(mac, data, false) adds an
        // appResult element holding -1.
        if(this.requestType == NotificationType.AppResultNotification) {
            if(this.appResult) {
                bodyXml +=  "<urn:appResult>0</urn:appResult>";
            }
            else {
                bodyXml +=  "<urn:appResult>-1</urn:appResult>";
            }
        }
        return bodyXml;
    }
    
    
}
