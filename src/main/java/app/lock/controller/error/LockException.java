/*
 * Checked exception that carries only a message, declared by the controller's start and stop.
 */
package app.lock.controller.error;

public class LockException extends Exception {

    public LockException(String message) {
        super(message);
    }

}
