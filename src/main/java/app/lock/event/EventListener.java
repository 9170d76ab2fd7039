package app.lock.event;

public interface EventListener {
    void onEvent(LockEvent evt);

    /**
     * The payload may be null when the repository has no info for the name.
     */
    void onStatus(EventSource statusSource, EventPayload payload);
}
