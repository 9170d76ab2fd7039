/*
 * Exposes the Session context a channel object was built around.
 */
package app.session.api;

import app.session.api2.Session;

public interface ContextHolder {

    Session getContext();

}
