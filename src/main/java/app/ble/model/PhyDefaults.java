/*
 * Holds the PHY that connection settings prefer by default, LE_1M.
 */
package app.ble.model;

public final class PhyDefaults {

    public static final Phy defaultPhy = Phy.LE_1M;

}
