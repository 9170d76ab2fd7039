/*
 * Sends MissionService.requestMission as a task and delivers its Boolean result or error text
 * through the Dispatcher. Set the result callback, then call setRequest, which keeps the request
 * and submits the task in one step. run() hands the request to the service; each reply is wrapped
 * in dispatch() before resultCallback gets it.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.request.MissionRequest;
import app.res.Callback;
import app.task.base.AbstractTask;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public class RequestMissionTask extends AbstractTask<MissionRequest,Callback<Boolean>> {

    private MissionService service;

    private Callback<Boolean> resultCallback;

    private MissionRequest request;

    RequestMissionTask(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        super(submitter, dispatcher);
        this.service = service;
    }

    /**
     * Submits immediately, so setResultCallback belongs before this call; resultCallback is read
     * only when a reply is passed on.
     */
    public void setRequest(MissionRequest request) {
        this.request = request;
        submit();
    }

    public void setResultCallback(Callback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {

        service.requestMission(request, new Callback<Boolean>() {
            private void notifyError(String error) {
                resultCallback.onError(error);
            }

            private void notifyResult(Boolean result) {
                resultCallback.onResult(result);
            }

            @Override
            public void onError(String error) {
                dispatch(() -> notifyError(error));
            }

            @Override
            public void onResult(Boolean result) {
                dispatch(() -> notifyResult(result));
            }
        });
    }
}
