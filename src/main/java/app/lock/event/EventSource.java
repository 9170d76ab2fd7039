package app.lock.event;

/**
 * Lock status source; its address is the key for repository lookup.
 */
public interface EventSource {
    String getAddress();
}
