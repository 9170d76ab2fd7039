/*
 * Implements MissionService on top of MissionApi. Each method flattens its request through Jackson
 * into query parameters and builds the endpoint URL from the request's lsaAddress. It then
 * enqueues the Retrofit call and maps the HTTP status and body code onto the caller's Callback.
 * The three mission operations share the same decision rules; only the path differs. None of them
 * throws to the caller, because each outcome, including transport failure, ends in exactly one
 * onResult or onError call.
 */
package app.mission.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import app.mission.api.MissionApi;
import app.data.mission.response.MasterIpResponse;
import app.data.mission.response.MissionResponse;
import app.res.Callback;
import app.request.EncoderRequest;
import app.request.MissionRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MissionServiceImpl implements MissionService {

    /**
     * Holds the Retrofit interface used for every call; it is set once in the constructor.
     */
    private MissionApi api;
    private ObjectMapper serializer;

    public MissionServiceImpl(MissionApi api, ObjectMapper serializer) {
        this.api = api;
        this.serializer = serializer;
    }

    // Converts the request object into a flat map of query parameters
    private <T> Map<String, String> toParamMap(T source) {
        Map<String, String> map = new HashMap<>();
        // convertValue reads the object's properties under their @JsonProperty names and leaves
        // out @JsonIgnore fields such as lsaAddress. Because map.getClass() is HashMap, the result
        // is a new HashMap, and the empty map created above serves only to supply that class.
        return serializer.convertValue(source, map.getClass());
    }

    @Override
    public void requestMission(MissionRequest request, final Callback<Boolean> callback) {
        // The password must be set before toParamMap runs so that it appears in the parameters
        // under PWD. This also changes the caller's request object.
        request.setPassword("PASSWORD_PLACEHOLDER");
        Map<String, String> params = toParamMap(request);
        api.requestMission(request.getLsaAddress() + "/MyCalnolixAPI-missionRequest.go", params).enqueue(new retrofit2.Callback<MissionResponse>() {
            @Override
            public void onResponse(Call<MissionResponse> call, Response<MissionResponse> response) {
                // Success needs code() equal to 200 and a code of "0"; every other outcome ends in
                // onError.
                if (response.code() == 200) {
                    MissionResponse missionResponse = response.body();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onResult(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onError(missionResponse.getError());
                            return;
                        }
                    }
                }

                // Reached when code() is not 200, when the body or its code is null, or for "-10".
                callback.onError(null);
            }

            @Override
            public void onFailure(Call<MissionResponse> call, Throwable t) {
                // Network and conversion failures land here, and the Throwable is not passed on,
                // so callers cannot tell them apart from a server rejection that came without
                // text.
                callback.onError(null);
            }
        });
    }

    @Override
    public void getMasterIpAddress(EncoderRequest request, final Callback<String> callback) {
        // No password is set here. An EncoderRequest contributes only encoderId, ACC and gateId to
        // the parameters.
        Map<String, String> params = toParamMap(request);
        api.getMasterIpAddress(request.getLsaAddress() +  "/MyCalnolixAPI-getMasterIPAddress.go", params).enqueue(new retrofit2.Callback<MasterIpResponse>() {
            @Override
            public void onResponse(Call<MasterIpResponse> call, Response<MasterIpResponse> response) {
                // Only a 200 response whose body carries a non-null URL counts as a found address.
                if (response.code() == 200) {
                    MasterIpResponse masterIpResponse = response.body();
                    if (masterIpResponse != null && masterIpResponse.getUrl() != null) {
                        callback.onResult(masterIpResponse.getUrl());
                        return;
                    }
                } else if (response.code() == 404) {
                    // 404 is reported as success with a null address, so callers must accept null
                    // from onResult.
                    callback.onResult(null);
                    return;
                }

                // Reached for a 200 response with no body or URL, and for any status other than
                // 200 or 404.
                callback.onError(null);
            }

            @Override
            public void onFailure(Call<MasterIpResponse> call, Throwable t) {
                callback.onError(null);
            }
        });
    }

    @Override
    public void endMission(MissionRequest request, final Callback<Boolean> callback) {
        // The password is set before conversion, just as in requestMission.
        request.setPassword("PASSWORD_PLACEHOLDER");

        Map<String, String> params = toParamMap(request);
        api.endMission(request.getLsaAddress() + "/MyCalnolixAPI-missionEnd.go", params).enqueue(new retrofit2.Callback<MissionResponse>() {
            @Override
            public void onResponse(Call<MissionResponse> call, Response<MissionResponse> response) {
                // The status and code rules here match those in requestMission: "0" means success,
                // and a "-10" code or a missing error text gives onError(null).
                if (response.code() == 200) {
                    MissionResponse missionResponse = response.body();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onResult(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onError(missionResponse.getError());
                            return;
                        }
                    }
                }

                callback.onError(null);

            }

            @Override
            public void onFailure(Call<MissionResponse> call, Throwable t) {
                callback.onError(null);
            }
        });
    }


    @Override
    public void acknowledgeMission(MissionRequest request, final Callback<Boolean> callback) {
        // The password is again set before conversion so that the acknowledgement carries PWD.
        request.setPassword("PASSWORD_PLACEHOLDER");

        Map<String, String> params = toParamMap(request);
        api.acknowledgeMission(request.getLsaAddress() + "/MyCalnolixAPI-missionAck.go", params).enqueue(new retrofit2.Callback<MissionResponse>() {
            @Override
            public void onResponse(Call<MissionResponse> call, Response<MissionResponse> response) {
                // The same decision rules as in requestMission apply; only the endpoint path
                // differs.
                if (response.code() == 200) {
                    MissionResponse missionResponse = response.body();

                    if (missionResponse != null && missionResponse.getCode() != null) {
                        if (missionResponse.getCode().equals("0")) {

                            callback.onResult(true);
                            return;
                        } else if (!missionResponse.getCode().equals("-10") && missionResponse.getError() != null) {
                            callback.onError(missionResponse.getError());

                            return;
                        }
                    }
                }

                callback.onError(null);
            }

            @Override
            public void onFailure(Call<MissionResponse> call, Throwable t) {
                callback.onError(null);
            }
        });
    }

}
