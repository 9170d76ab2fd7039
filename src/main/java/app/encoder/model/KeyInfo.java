/*
 * Holds the key details that KeyDataResponse assembles when a KeyInfo element closes: family, type
 * and battery level as integers, serial number and firmware text, plus a nested KeyStatus. The
 * constructor fixes every value, and getters read them back.
 */
package app.encoder.model;

public class KeyInfo {
    private int keyFamily;
    private int keyType;
    private int batteryLevel;
    private String serialNumber;
    private String firmwareVersion;
    private KeyStatus keyStatus;

    public KeyInfo(int keyFamily, int keyType, int batteryLevel, String serialNumber, String firmwareVersion, KeyStatus keyStatus) {
        this.keyFamily = keyFamily;
        this.keyType = keyType;
        this.batteryLevel = batteryLevel;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.keyStatus = keyStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public KeyStatus getKeyStatus() {
        return keyStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getKeyFamily() {
        return keyFamily;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getKeyType() {
        return keyType;
    }


    @Override
    public String toString() {
        // Builds one labelled line per field, joined by newlines, then adds the nested KeyStatus
        // text under an ExtraInfo heading, so the result spans several lines.
        return "KeyFamily: " + this.keyFamily +
                "\nKeyType: " + this.keyType +
                "\nBatteryLevel: " + this.batteryLevel +
                "\nSerial Number: " + this.serialNumber +
                "\nFirmware Version: " + this.firmwareVersion +
                "\nExtraInfo:\n" + this.keyStatus.toString();
    }
}
