/*
 * Marker interface with no methods; KeyConnectionTask returns the ready key device under this
 * type.
 */
package app.key.result;

public interface KeyConnection {
}
