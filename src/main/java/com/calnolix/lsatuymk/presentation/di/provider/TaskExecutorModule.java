/*
 * Creates the two task-execution pieces, a ThreadPoolTaskSubmitter as the TaskSubmitter and a
 * MainThreadDispatcher as the Dispatcher, each new on every call.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.Dispatcher;
import app.task.executor.MainThreadDispatcher;
import app.task.executor.TaskSubmitter;
import app.task.executor.ThreadPoolTaskSubmitter;

public class TaskExecutorModule {

    TaskSubmitter provideTaskSubmitter() {
        return new ThreadPoolTaskSubmitter();
    }

    Dispatcher provideDispatcher() {
        return new MainThreadDispatcher();
    }

}
