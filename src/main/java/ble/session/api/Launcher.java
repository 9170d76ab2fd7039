/*
 * Declares no methods; BluetoothServer requires one and LauncherImpl implements it.
 */
package ble.session.api;

public interface Launcher
{
}
