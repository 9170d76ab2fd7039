/*
 * A connection that also exposes its Adapter; asking for it may throw ValidationException.
 */
package app.transport.link;

import app.session.error.ValidationException;
import app.transport.link.adapter.Adapter;

public interface Link extends app.transport.link.Connection {

    Adapter getAdapter() throws ValidationException;
}
