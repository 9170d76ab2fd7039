/*
 * Extends BaseResponse to read an encoder configuration reply: an integer id, two booleans, a
 * Status name turned into a Request, and a raw configuration string. It adds its own element flags
 * in updateElementFlag and stores the matching text in onCharacters. Both overrides call the base
 * first, so the common result code, description and API version are still read.
 */
package app.encoder.response;

import app.encoder.model.Request;

public class EncoderConfigResponse extends BaseResponse {
    private boolean inEncoderId = false;
    private boolean inAutonomousMode = false;
    private boolean inStatus = false;
    private boolean inSlaveModeEnabled = false;
    private boolean inVarCfgData = false;

    /**
     * These value fields have no initializers because parsing fills them inside super(xml). An
     * initializer would run afterwards and erase the parsed value.
     */
    private int encoderId;
    private boolean autonomousMode;
    private Request status;
    private boolean slaveModeEnabled;
    private String varCfgData;


    public EncoderConfigResponse(String xml) {
        super(xml);
    }

    @Override
    protected void updateElementFlag(String qName, boolean flag) {
        // The base call comes first, so ResCode, Description and ApiVersion tracking keeps working
        // for this subclass.
        super.updateElementFlag(qName, flag);
        if (qName.equalsIgnoreCase("ns:EncoderId")) {
            inEncoderId = flag;
        } else if (qName.equalsIgnoreCase("ns:AutonomousMode")) {
            inAutonomousMode = flag;
        } else if (qName.equalsIgnoreCase("ns:Status")) {
            inStatus = flag;
        } else if (qName.equalsIgnoreCase("ns:SlaveModeEnabled")) {
            inSlaveModeEnabled = flag;
        } else if (qName.equalsIgnoreCase("ns:VarCfgData")) {
            inVarCfgData = flag;
        }
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) {
        super.onCharacters(ch, start, length);
        String value = new String(ch, start, length);
        if (inEncoderId) {
            this.encoderId = Integer.parseInt(value);
        }
        if (inAutonomousMode) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
            // give false.
            this.autonomousMode = Boolean.parseBoolean(value);
        }
        if (inStatus) {
            // Status text is stored as a Request, so an unknown name becomes NoRequest instead of
            // failing.
            this.status = new Request(value);
        }
        if (inSlaveModeEnabled) {
            this.slaveModeEnabled = Boolean.parseBoolean(value);
        }
        if (inVarCfgData) {
            this.varCfgData = value;
        }
    }


    public int getEncoderId() {
        return encoderId;
    }

    public Request getStatus() {
        return status;
    }

    public String getVarCfgData() {
        return varCfgData;
    }

    public boolean isAutonomousMode() {
        return autonomousMode;
    }


    public boolean isSlaveModeEnabled() {
        return slaveModeEnabled;
    }


}
