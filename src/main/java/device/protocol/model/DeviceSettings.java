/*
 * Settings model whose constructor takes integer bounds and step, two labels and a DateRange.
 */
package device.protocol.model;

/**
 * Its enabled flag is set through setEnabled.
 */
public class DeviceSettings {
    public DeviceSettings(int min, int max, int step, String start, String end, DateRange timerange) {
    }

    public void setEnabled(boolean b) {
    }
}
