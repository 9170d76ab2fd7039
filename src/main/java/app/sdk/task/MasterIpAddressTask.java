/*
 * Asks MissionService.getMasterIpAddress for the validation server address as a task and returns
 * the String or the error text through the Dispatcher. The result callback must be set before
 * setRequest, which stores the request and submits. In run(), both reply paths of the inner
 * callback go through dispatch() rather than calling resultCallback directly.
 */
package app.sdk.task;

import app.mission.service.MissionService;
import app.request.EncoderRequest;
import app.res.Callback;
import app.task.base.AbstractTask;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;

public class MasterIpAddressTask extends AbstractTask<EncoderRequest,Callback<String>> {

    private MissionService service;

    private Callback<String> resultCallback;

    private EncoderRequest request;

    MasterIpAddressTask(TaskSubmitter submitter, Dispatcher dispatcher, MissionService service) {
        super(submitter, dispatcher);
        this.service = service;
    }

    /**
     * Storing and submitting happen together here; resultCallback is read later, when a reply is
     * dispatched, and must be set by then.
     */
    public void setRequest(EncoderRequest request) {
        this.request = request;
        submit();
    }

    public void setResultCallback(Callback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {

        service.getMasterIpAddress(request, new Callback<String>() {
            private void notifyError(String error) {
                resultCallback.onError(error);
            }

            private void notifyResult(String result) {
                resultCallback.onResult(result);
            }

            @Override
            public void onError(String error) {
                dispatch(() -> notifyError(error));
            }

            @Override
            public void onResult(String result) {
                dispatch(() -> notifyResult(result));
            }
        });
    }
}
