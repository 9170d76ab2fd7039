package app.lock.event;

/**
 * Key-side event; its lock id drives duplicate suppression in the controller.
 */
public interface LockEvent {
    EventOrigin getRole();

    String getLockId();

    String getDeviceAddress();
}
