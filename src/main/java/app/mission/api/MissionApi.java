package app.mission.api;

import app.data.mission.response.MasterIpResponse;
import app.data.mission.response.MissionResponse;

import java.util.Map;

import k.a0.o;
import k.a0.u;
import k.a0.y;
import k.d_2;

/**
 * Each url is a full address that MissionServiceImpl builds from lsaAddress and an endpoint name;
 * params is the serialized request.
 */
public interface MissionApi {


    @o
    d_2<MasterIpResponse> getMasterIpAddress(@y String url, @u Map<String, String> params);



    @o
    d_2<MissionResponse> endMission(@y String url, @u Map<String, String> params);

    @o
    d_2<MissionResponse> acknowledgeMission(@y String url, @u Map<String, String> params);

    @o
    d_2<MissionResponse> requestMission(@y String url, @u Map<String, String> params);
}
