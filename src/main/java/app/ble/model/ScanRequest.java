/*
 * Declares accessors for a list of scan filters and for two flags, filtering and active.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;

import java.util.List;

public class ScanRequest extends ReflectiveBase {

    public List<BleScanFilter> getFilters() {
        throw null;

    }

    public boolean isFiltering() {
        throw null;
    }

    public boolean isActive() {
        throw null;
    }

}
