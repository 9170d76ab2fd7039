/*
 * Abstraction for choosing where a Runnable runs, such as on the main thread.
 */
package app.task.executor;

public interface Dispatcher {
    void execute(Runnable task);
}
