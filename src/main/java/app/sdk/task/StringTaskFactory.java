package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

import f.a.a;

public final class StringTaskFactory implements a {

    public static StringTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new StringTask(submitter, dispatcher, service);
    }
}
