/*
 * RequestMissionTask has a package-private constructor, so other packages can only obtain one
 * through this method.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class RequestMissionTaskFactory {

    public static RequestMissionTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new RequestMissionTask(submitter, dispatcher, service);
    }
}
