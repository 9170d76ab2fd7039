package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class StopTaskFactory {

    public static StopTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new StopTask(submitter, dispatcher, service);
    }
}
