/*
 * A plain holder for a registration code, an account and an lsaAddress. Unlike EncoderRequest and
 * MissionRequest, it has no Jackson annotations and is not Serializable.
 */
package app.request;

import app.task.base.BaseRequest;

public class RegistrationRequest extends BaseRequest {

    private String registrationCode;

    private String account;

    private String lsaAddress;


    public String getAccount() {
        return account;
    }

    public String getLsaAddress() {
        return lsaAddress;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLsaAddress(String lsaAddress) {
        this.lsaAddress = lsaAddress;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }
}
