package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.service.MissionService;
import app.mission.api.MissionApi;
import d.a.a.c.s;

public final class DataRepositoryFactory implements f.a.a {

  @Override
  public MissionService get() {
    return null;
  }

  /**
   * Callers must supply the API and mapper themselves, since this factory holds no providers for
   * them.
   */
  public static MissionService provideDataRepository(DataRepositoryModule instance, MissionApi missionApi, s mapper) {
    MissionService service = instance.createDataRepository(missionApi, mapper);
    e.a.b.c(service);
    return service;
  }
}
