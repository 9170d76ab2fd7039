/*
 * Server implementation with no members, for use wherever a Server is required.
 */
package ble.session.impl;

import ble.session.api.Server;

public class NullServer implements Server
{
}
