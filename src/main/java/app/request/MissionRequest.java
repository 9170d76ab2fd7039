/*
 * Holds the parameters shared by the mission request, end and acknowledge calls. Jackson converts
 * each annotated field into a short query key. lsaAddress is excluded and serves only as the URL
 * prefix.
 */
package app.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.task.base.BaseRequest;

import java.io.Serializable;

public class MissionRequest extends BaseRequest implements Serializable {

    /**
     * Sent under the query key "ACC".
     */
    @JsonProperty(value = "ACC")
    private String account;

    /**
     * Never serialized. It is only concatenated in front of the endpoint path.
     */
    @JsonIgnore
    private String lsaAddress;

    /**
     * Sent under the query key "UC".
     */
    @JsonProperty(value = "UC")
    private String userCode;

    /**
     * Sent under the query key "SN".
     */
    @JsonProperty(value = "SN")
    private String keySerial;

    /**
     * Sent under the query key "MC".
     */
    @JsonProperty(value = "MC")
    private String missionCode;

    /**
     * Sent as "PWD". MissionServiceImpl overwrites this value before each of its three calls, so
     * values set by callers do not reach the server.
     */
    @JsonProperty(value = "PWD")
    private String password;

    /**
     * Sent under the query key "LANG".
     */
    @JsonProperty(value = "LANG")
    private String language;


    public String getAccount() {
        return account;
    }

    public String getKeySerial() {
        return keySerial;
    }

    public String getLanguage() {
        return language;
    }

    public String getLsaAddress() {
        return lsaAddress;
    }

    public String getMissionCode() {
        return missionCode;
    }

    public String getPassword() {
        return password;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKeySerial(String keySerial) {
        this.keySerial = keySerial;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLsaAddress(String lsaAddress) {
        this.lsaAddress = lsaAddress;
    }

    public void setMissionCode(String missionCode) {
        this.missionCode = missionCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

}
