package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

import f.a.a;

public final class CheckKeyTaskFactory implements a {

    public static CheckKeyTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new CheckKeyTask(submitter, dispatcher, service);
    }
}
