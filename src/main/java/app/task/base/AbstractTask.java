/*
 * Base class for tasks. submit() hands this task to the TaskSubmitter so that run() executes
 * there. dispatch() sends a separate Runnable through the Dispatcher, for example to the main
 * thread.
 */
package app.task.base;

import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public abstract class AbstractTask<T extends BaseRequest, S extends BaseResponse> implements Task {

    private TaskSubmitter submitter;
    private Dispatcher dispatcher;

    public AbstractTask(TaskSubmitter submitter, Dispatcher dispatcher) {
        this.submitter = submitter;
        this.dispatcher = dispatcher;
    }

    protected void dispatch(Runnable runnable) {
        dispatcher.execute(runnable);
    }


    protected void submit() {
        submitter.submit(this);
    }
}
