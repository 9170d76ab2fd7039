/*
 * Reads a key operation reply: request type, operation result, request data, a key block of name,
 * MD5 and data, key details with validity dates, new firmware names and result details. Like its
 * base, it tracks element nesting with flags set in updateElementFlag and fills fields from text
 * in onCharacters. onEndElement then assembles KeyData and KeyInfo from the collected fields. All
 * of this runs inside the base constructor, so callers read results through the getters
 * afterwards, and any element missing from the reply leaves its field null or zero.
 */
package app.encoder.response;

import app.soap.DateParser;
import app.encoder.model.KeyData;
import app.encoder.model.KeyInfo;
import app.encoder.model.KeyStatus;
import app.encoder.model.OperationResult;
import app.encoder.model.Request;

import java.text.ParseException;
import java.util.Date;

public class KeyDataResponse extends BaseResponse {
    private boolean inRequestData = false;
    private boolean inStatus = false;
    private boolean inResult = false;
    private boolean inName = false;
    private boolean inMd5 = false;
    private boolean inData = false;
    private boolean inKeyInfo = false;
    private boolean inKeyFamily = false;
    private boolean inKeyType = false;
    private boolean inKeySerialNumber = false;
    private boolean inBatteryLevel = false;
    private boolean inFwVer = false;
    private boolean inResultDetails = false;
    private boolean inKeyStatus = false;
    private boolean inValidityStart = false;
    private boolean inValidityEnd = false;
    private boolean inValidationEnd = false;
    private boolean inNewFirmwareType = false;
    private boolean inNewFirmwareVersion = false;

    /**
     * These fields have no initializers because the base constructor fills them during super(xml).
     * An initializer would run afterwards and reset them.
     */
    private String name;
    private String md5;
    private String data;
    private String resultDetails;
    private int keyFamily;
    private int keyType;
    private int batteryLevel;
    private String serialNumber;
    private String firmwareVersion;
    private String keyStatus;
    private Date validityStart;
    private Date validityEnd;
    private Date validationEnd;
    private String newFirmwareType;
    private String newFirmwareVersion;
    private String requestData;
    private Request requestType;
    private OperationResult operationResult;
    private KeyData keyBlock;
    private KeyInfo keyInfo;


    public KeyDataResponse(String xml) {
        super(xml);
    }

    @Override
    protected void onEndElement(String qName) {
        // inData is still true when ns:Data closes, because super.onEndElement clears the flag
        // only after this check. The block takes the Name and MD5 seen so far, so those elements
        // must come before Data in the reply to be included.
        if (inData) {
            keyBlock = new KeyData(name, md5, data);
        }
        // Built when KeyInfo closes, from whichever child elements were read; missing ones give
        // zero or null.
        if (qName.equalsIgnoreCase("ns:KeyInfo")) {
            keyInfo = new KeyInfo(keyFamily,keyType,batteryLevel,serialNumber,firmwareVersion,new KeyStatus(keyStatus,validityStart,validityEnd,validationEnd));
        }

        // Runs last, so the checks above still see the flags of the element being closed.
        super.onEndElement(qName);
    }

    @Override
    protected void updateElementFlag(String qName, boolean flag) {
        super.updateElementFlag(qName, flag);
        // Names compare ignoring case, so "ns:requestData" and "NS:REQUESTDATA" both match.
        if (qName.equalsIgnoreCase("ns:requestData")) {
            inRequestData = flag;
        } else if (qName.equalsIgnoreCase("ns:Status")) {
            inStatus = flag;
        } else if (qName.equalsIgnoreCase("ns:Result")) {
            inResult = flag;
        } else if (qName.equalsIgnoreCase("ns:Name")) {
            inName = flag;
        } else if (qName.equalsIgnoreCase("ns:MD5")) {
            inMd5 = flag;
        } else if (qName.equalsIgnoreCase("ns:Data")) {
            inData = flag;
        } else if (qName.equalsIgnoreCase("ns:KeyInfo")) {
            inKeyInfo = flag;
        } else if (qName.equalsIgnoreCase("ns:KeyFamily")) {
            inKeyFamily = flag;
        } else if (qName.equalsIgnoreCase("ns:KeyType")) {
            inKeyType = flag;
        } else if (qName.equalsIgnoreCase("ns:KeySerialNumber")) {
            inKeySerialNumber = flag;
        } else if (qName.equalsIgnoreCase("ns:BatteryLevel")) {
            inBatteryLevel = flag;
        } else if (qName.equalsIgnoreCase("ns:FwVer")) {
            inFwVer = flag;
        } else if (qName.equalsIgnoreCase("ns:NewFirmwareType")){
            inNewFirmwareType = flag;
        } else if (qName.equalsIgnoreCase("ns:NewFirmwareVersion")){
            inNewFirmwareVersion = flag;
        } else if (qName.equalsIgnoreCase("ns:ResultDetails")) {
            inResultDetails = flag;
        } else if (qName.equalsIgnoreCase("ns:KeyStatus")) {
            inKeyStatus = flag;
        } else if (qName.equalsIgnoreCase("ns:ValidityStart")) {
            inValidityStart = flag;
        } else if (qName.equalsIgnoreCase("ns:ValidityEnd")) {
            inValidityEnd = flag;
        } else if (qName.equalsIgnoreCase("ns:ValidationEnd")) {
            inValidationEnd = flag;
        }
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) {
        super.onCharacters(ch, start, length);
        String value = new String(ch, start, length);
        // SAX may deliver one element's text in several characters calls, so request data and key
        // data are appended. Each starts as null, so an element absent from the reply leaves its
        // field null.
        if (inRequestData) {
            if (requestData == null) {
                requestData = "";
            }
            requestData += value;
        }
        // Status and Result text go through Request and OperationResult, so unknown text becomes
        // NoRequest or NoResult.
        if (inStatus) {
            requestType = new Request(value);
        }
        if (inResult) {
            operationResult = new OperationResult(value);
        }
        if (inName) {
            name = value;
        }
        if (inMd5) {
            md5 = value;
        }
        if (inData) {
            if (data == null) {
                data = "";
            }
            data += value;
        }
        if(inNewFirmwareType){
            newFirmwareType = value;
        }
        if(inNewFirmwareVersion){
            newFirmwareVersion = value;
        }
        // Key fields are read only inside KeyInfo; a KeyType or BatteryLevel element outside it is
        // ignored.
        if (inKeyInfo) {
            if (inKeyFamily) {
                // Non-numeric text throws NumberFormatException here, which ends the parse in the
                // base constructor's catch.
                this.keyFamily = Integer.parseInt(value);
            }
            if (inKeyType) {
                this.keyType = Integer.parseInt(value);
            }
            if (inKeySerialNumber) {
                this.serialNumber = value;
            }
            if (inBatteryLevel) {
                this.batteryLevel = Integer.parseInt(value);
            }
            if (inFwVer) {
                this.firmwareVersion = value;
            }
            if (inKeyStatus) {
                this.keyStatus = value;
            }
            if (inValidityStart) {
                try {
                    // DateParser failures leave the date null instead of ending the parse, so
                    // KeyInfo can still be built.
                    this.validityStart = DateParser.parse(value);
                } catch (ParseException ex) {
                    this.validityStart = null;
                }
            }
            if (inValidityEnd) {
                try {
                    this.validityEnd = DateParser.parse(value);
                } catch (ParseException ex) {
                    this.validityEnd = null;
                }
            }
            if (inValidationEnd) {
                try {
                    this.validationEnd = DateParser.parse(value);
                } catch (ParseException ex) {
                    this.validationEnd = null;
                }
            }
        }
        // Result details are read anywhere in the reply, not only inside KeyInfo.
        if (inResultDetails){
            resultDetails = value;
        }

    }

    /**
     * Null until a Data element has closed during parsing.
     */
    public KeyData getKeyBlock() {
        return keyBlock;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public String getNewFirmwareType() {
        return newFirmwareType;
    }

    public String getNewFirmwareVersion(){

        return newFirmwareVersion;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public Request getRequestType() {
        return requestType;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getResultDetails() {
        return resultDetails;
    }
}
