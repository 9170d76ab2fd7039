/*
 * Declares no methods; BluetoothServer and NullServer implement it.
 */
package ble.session.api;

public interface Server
{
}
