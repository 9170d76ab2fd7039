package app.mission.service;

import d.a.a.c.s;
import app.mission.api.MissionApi;
import app.data.mission.response.MasterIpResponse;
import app.data.mission.response.MissionResponse;
import app.res.callback.Callback;
import app.request.EncoderRequest;
import app.request.MissionRequest;

import java.util.HashMap;
import java.util.Map;

import k.d_2;
import k.f_2;
import k.t;

/**
 * All calls post to the request's lsaAddress plus a fixed endpoint name and report asynchronously
 * through the callback.
 */
public class MissionServiceImpl implements MissionService {

    private MissionApi api;
    private s serializer;

    public MissionServiceImpl(MissionApi api, s serializer) {
        this.api = api;
        this.serializer = serializer;
    }

    // Converts the request object into a flat map of query parameters
    private <T> Map<String, String> toParamMap(T source) {
        Map<String, String> map = new HashMap<>();
        // Only the map's class is used here; the empty map itself is neither filled nor returned.
        return serializer.m(source, map.getClass());
    }

    @Override
    public void requestMission(MissionRequest request, final Callback<Boolean> callback) {
        // This overwrites the password on the caller's own request object, so the caller sees the
        // changed value after the call.
        request.setPassword("PASSWORD_PLACEHOLDER");
        Map<String, String> params = toParamMap(request);
        api.requestMission(request.getLsaAddress() + "/MyCalnolixAPI-missionRequest.go", params).a0(new f_2<MissionResponse>() {
            @Override
            public void a(d_2<MissionResponse> call, t<MissionResponse> response) {
                // Success needs b() equal to 200 and a code of "0"; every other outcome ends in
                // onFailure.
                if (response.b() == 200) {
                    MissionResponse missionResponse = response.a();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onSuccess(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onFailure(missionResponse.getError());
                            return;
                        }
                    }
                }

                // Reached when b() is not 200, when the body or its code is null, or for "-10".
                callback.onFailure(null);
            }

            @Override
            public void b(d_2<MissionResponse> call, Throwable t) {
                // The Throwable is dropped, so callers only see a null error.
                callback.onFailure(null);
            }
        });
    }

    @Override
    public void getMasterIpAddress(EncoderRequest request, final Callback<String> callback) {
        Map<String, String> params = toParamMap(request);
        api.getMasterIpAddress(request.getLsaAddress() +  "/MyCalnolixAPI-getMasterIPAddress.go", params).a0(new f_2<MasterIpResponse>() {
            @Override
            public void a(d_2<MasterIpResponse> call, t<MasterIpResponse> response) {
                // A 200 result with a null url counts as a failure.
                if (response.b() == 200) {
                    MasterIpResponse masterIpResponse = response.a();
                    if (masterIpResponse != null && masterIpResponse.getUrl() != null) {
                        callback.onSuccess(masterIpResponse.getUrl());
                        return;
                    }
                } else if (response.b() == 404) {
                    // 404 is reported as success with a null address, so callers must accept null
                    // from onSuccess.
                    callback.onSuccess(null);
                    return;
                }

                callback.onFailure(null);
            }

            @Override
            public void b(d_2<MasterIpResponse> call, Throwable t) {
                callback.onFailure(null);
            }
        });
    }

    @Override
    public void endMission(MissionRequest request, final Callback<Boolean> callback) {
        // Same password overwrite and result rules as requestMission.
        request.setPassword("PASSWORD_PLACEHOLDER");

        Map<String, String> params = toParamMap(request);
        api.endMission(request.getLsaAddress() + "/MyCalnolixAPI-missionEnd.go", params).a0(new f_2<MissionResponse>() {
            @Override
            public void a(d_2<MissionResponse> call, t<MissionResponse> response) {
                if (response.b() == 200) {
                    MissionResponse missionResponse = response.a();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onSuccess(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onFailure(missionResponse.getError());
                            return;
                        }
                    }
                }

                callback.onFailure(null);

            }

            @Override
            public void b(d_2<MissionResponse> call, Throwable t) {
                callback.onFailure(null);
            }
        });
    }


    @Override
    public void acknowledgeMission(MissionRequest request, final Callback<Boolean> callback) {
        // Same password overwrite and result rules as requestMission.
        request.setPassword("PASSWORD_PLACEHOLDER");

        Map<String, String> params = toParamMap(request);
        api.acknowledgeMission(request.getLsaAddress() + "/MyCalnolixAPI-missionAck.go", params).a0(new f_2<MissionResponse>() {
            @Override
            public void a(d_2<MissionResponse> call, t<MissionResponse> response) {
                if (response.b() == 200) {
                    MissionResponse missionResponse = response.a();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onSuccess(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onFailure(missionResponse.getError());

                            return;
                        }
                    }
                }

                callback.onFailure(null);
            }

            @Override
            public void b(d_2<MissionResponse> call, Throwable t) {
                callback.onFailure(null);
            }
        });
    }

}
