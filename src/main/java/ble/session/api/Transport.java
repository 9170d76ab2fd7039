/*
 * Declares no methods; TransportImpl implements it and ControllerImpl requires one.
 */
package ble.session.api;

public interface Transport
{
}
