package app.task.base;

/**
 * Interface for tasks - executed on a thread of the task submitter's executor.
 */
public interface Task extends Runnable {

}
