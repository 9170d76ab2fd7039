/*
 * The task's constructor is package-private, so code outside app.sdk.task gets an
 * AcknowledgeMissionTask only through this method.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class AcknowledgeMissionTaskFactory {

    public static AcknowledgeMissionTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new AcknowledgeMissionTask(submitter, dispatcher, service);
    }
}
