package app.lock.event;

/*
 * Details passed along with a lock status to EventListener.onStatus.
 */
public interface EventPayload {
}
