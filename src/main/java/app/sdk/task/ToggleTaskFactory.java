package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class ToggleTaskFactory {

    public static ToggleTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new ToggleTask(submitter, dispatcher, service);
    }
}
