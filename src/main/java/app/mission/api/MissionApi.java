/*
 * Retrofit interface for the mission endpoints. Every method sends a POST to a complete URL that
 * the caller builds for each call, with the map entries sent as query parameters. Each method
 * returns an unexecuted Call that the caller enqueues.
 */
package app.mission.api;

import app.data.mission.response.MasterIpResponse;
import app.data.mission.response.MissionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MissionApi {


    @POST
    Call<MasterIpResponse> getMasterIpAddress(@Url String url, @QueryMap Map<String, String> params);



    @POST
    Call<MissionResponse> endMission(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<MissionResponse> acknowledgeMission(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<MissionResponse> requestMission(@Url String url, @QueryMap Map<String, String> params);
}
