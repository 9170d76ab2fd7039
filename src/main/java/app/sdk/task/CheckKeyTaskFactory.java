package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class CheckKeyTaskFactory {

    public static CheckKeyTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new CheckKeyTask(submitter, dispatcher, service);
    }
}
