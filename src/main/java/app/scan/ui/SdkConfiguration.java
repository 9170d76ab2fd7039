package app.scan.ui;

/**
 * Settings of a key search: the validation server address, the registration code used to enrol
 * the phone (null enrols without a code) and whether the server is polled.
 */
public class SdkConfiguration {

  private String address;
  private String keyId;
  private boolean pollingEnabled;

  public SdkConfiguration(String address, String keyId, boolean pollingEnabled) {
    this.address = address;
    this.keyId = keyId;
    this.pollingEnabled = pollingEnabled;
  }

  public String getAddress() {
    return address;
  }

  public String getKeyId() {
    return keyId;
  }

  public boolean isPollingEnabled() {
    return pollingEnabled;
  }
}
