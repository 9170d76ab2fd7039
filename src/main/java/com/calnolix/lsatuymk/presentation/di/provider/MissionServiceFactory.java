/*
 * Wraps MissionServiceModule.createMissionService in a static helper that takes an already
 * resolved MissionApi and ObjectMapper, builds a MissionServiceImpl from them and rejects a null
 * result with NullPointerException.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.service.MissionService;
import app.mission.api.MissionApi;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MissionServiceFactory implements Provider {

  @Override
  public MissionService get() {
    return null;
  }

  public static MissionService provideMissionService(MissionServiceModule instance, MissionApi missionApi, ObjectMapper mapper) {
    MissionService service = instance.createMissionService(missionApi, mapper);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
