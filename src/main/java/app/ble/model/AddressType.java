/*
 * Two kinds of device address; declaration order sets comparison order, PUBLIC first.
 */
package app.ble.model;

public enum AddressType {

    PUBLIC,
    RANDOM

}
