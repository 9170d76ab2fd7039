/*
 * Holds a scan interval, scan window, report delay and legacy flag, with defaults of 2000, 10000,
 * 2000 and false. Values are read only through public getters.
 */
package ble.client;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

/**
 * GATT wait timeouts and the legacy flag; only the nested Builder can create them, since the
 * constructor is private.
 */
public class GattTimeouts extends ReflectiveBase {

    private int scanInterval = 2000;
    private int scanWindow = 10000;
    private int reportDelay = 2000;
    private boolean legacy = false;

    private GattTimeouts() {
    }

    private void copyFrom(GattTimeouts settings) {
        Preconditions.checkNotNull(settings);
        scanInterval = settings.scanInterval;
        scanWindow = settings.scanWindow;
        reportDelay = settings.reportDelay;
        legacy = settings.legacy;
    }

    public int getScanInterval() {
        return scanInterval;
    }

    public int getReportDelay() {
        return reportDelay;
    }

    public int getScanWindow() {
        return scanWindow;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public static class Builder {

        private final GattTimeouts settings = new GattTimeouts();

        /**
         * Each build returns a new object with the template's fields copied in, so no two callers
         * share one instance.
         */
        public GattTimeouts build() {
            GattTimeouts result = new GattTimeouts();
            result.copyFrom(settings);
            return result;
        }
    }
}
