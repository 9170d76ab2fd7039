/*
 * Holds the parameters for the master IP lookup. Jackson names these parameters through the
 * annotations, while lsaAddress is kept out of them and used only to build the target URL.
 */
package app.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.task.base.BaseRequest;

import java.io.Serializable;

public class EncoderRequest extends BaseRequest implements Serializable {

    /**
     * Sent as "encoderId". As an Integer it may be null.
     */
    @JsonProperty(value = "encoderId")
    private Integer encoderId;

    @JsonProperty(value = "ACC")
    private String lsaAccount;

    /**
     * Kept out of the serialized parameters. MissionServiceImpl prefixes it to the endpoint path
     * to form the full URL.
     */
    @JsonIgnore
    private String lsaAddress;

    @JsonProperty(value = "gateId")
    private String gateId;

    public Integer getEncoderId() {
        return encoderId;
    }

    public String getGateId() {
        return gateId;
    }

    public String getLsaAccount() {
        return lsaAccount;
    }

    public String getLsaAddress() {
        return lsaAddress;
    }

    public void setEncoderId(Integer encoderId) {
        this.encoderId = encoderId;
    }

    public void setGateId(String gateId) {
        this.gateId = gateId;
    }

    public void setLsaAccount(String lsaAccount) {
        this.lsaAccount = lsaAccount;
    }

    public void setLsaAddress(String lsaAddress) {
        this.lsaAddress = lsaAddress;
    }
}
