/*
 * Contract for a session: isActive reports liveness and close ends it.
 */
package ble.session.api;

public interface Session
{
    boolean isActive();

    void close();
}
