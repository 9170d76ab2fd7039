/*
 * Radio PHY choices; connection settings keep them in an EnumSet.
 */
package app.ble.model;

public enum Phy {

    LE_1M,
    LE_2M

}
