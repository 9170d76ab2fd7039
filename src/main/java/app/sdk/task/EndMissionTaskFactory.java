/*
 * Only route to an EndMissionTask from other packages, since that class's constructor is
 * package-private.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class EndMissionTaskFactory {

    public static EndMissionTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new EndMissionTask(submitter, dispatcher, service);
    }
}
