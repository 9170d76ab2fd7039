package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class StringTaskFactory {

    public static StringTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new StringTask(submitter, dispatcher, service);
    }
}
