package app.lock.event;

/**
 * Lock status source; its name is the key for repository lookup.
 */
public interface EventSource {
    String getName();
}
