package app.net.channel;

/**
 * An interface with no members; implementing it adds no methods.
 */
public interface Marker {

}
