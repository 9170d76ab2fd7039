/*
 * Asynchronous mission operations. Every method returns at once and reports through the callback:
 * a Boolean or address on success, or onError otherwise.
 */
package app.mission.service;

import app.res.Callback;
import app.request.EncoderRequest;
import app.request.MissionRequest;

public interface MissionService {

    void requestMission(MissionRequest request, Callback<Boolean> callback);

    void getMasterIpAddress(EncoderRequest request, Callback<String> callback);

    void endMission(MissionRequest request, Callback<Boolean> callback);

    void acknowledgeMission(MissionRequest request, Callback<Boolean> callback);
}
