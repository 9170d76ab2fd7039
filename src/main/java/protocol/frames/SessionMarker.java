package protocol.frames;

/**
 * Marker interface.
 */
public interface SessionMarker
{
}
