package app.lock.event;

/**
 * Key-side event; its address drives duplicate suppression in the controller.
 */
public interface LockEvent {
    EventOrigin getRole();

    String getAddress();

    String getName();
}
