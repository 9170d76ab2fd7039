/*
 * Gives code outside app.sdk.task a MasterIpAddressTask, whose constructor is package-private and
 * so not reachable from there.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public final class MasterIpAddressTaskFactory {

    public static MasterIpAddressTask create(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        return new MasterIpAddressTask(submitter, dispatcher, service);
    }
}
