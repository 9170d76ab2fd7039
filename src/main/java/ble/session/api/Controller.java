/*
 * Declares no methods; ControllerImpl implements it and LauncherImpl takes one.
 */
package ble.session.api;

public interface Controller
{
}
