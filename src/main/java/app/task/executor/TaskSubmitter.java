/*
 * Accepts a Task for execution and decides the thread it runs on.
 */
package app.task.executor;

import app.task.base.Task;

public interface TaskSubmitter {
    void submit(Task task);
}
