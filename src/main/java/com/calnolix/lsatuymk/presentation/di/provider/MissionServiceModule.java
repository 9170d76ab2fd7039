/*
 * Creates a new MissionServiceImpl on each call from the MissionApi and ObjectMapper passed in,
 * exposing it only through the MissionService interface.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.service.MissionService;
import app.mission.service.MissionServiceImpl;
import app.mission.api.MissionApi;
import com.fasterxml.jackson.databind.ObjectMapper;

public class MissionServiceModule {

    MissionService createMissionService(MissionApi missionApi, ObjectMapper mapper) {
        return new MissionServiceImpl(missionApi,mapper);
    }

}
