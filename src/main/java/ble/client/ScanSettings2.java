package ble.client;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

/**
 * Scan parameters that only the nested Builder can create, since the constructor is private.
 */
public class ScanSettings2 extends ReflectiveBase {

    private int scanInterval = 2000;
    private int scanWindow = 10000;
    private int reportDelay = 2000;
    private boolean legacy = false;

    private ScanSettings2() {
    }

    private void copyFrom(ScanSettings2 settings) {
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

        private final ScanSettings2 settings = new ScanSettings2();

        /**
         * Each call returns a fresh copy of the builder's template, so built instances never share
         * one object with the builder or with each other.
         */
        public ScanSettings2 build() {
            ScanSettings2 result = new ScanSettings2();
            result.copyFrom(settings);
            return result;
        }
    }
}
