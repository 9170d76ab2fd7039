package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.api.MissionApi;

public final class ApiServiceFactory implements f.a.a {
  private final NetworkModule module;

  private final f.a.a<k.u> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, f.a.a<k.u> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MissionApi get() {
    // A retrofit instance is requested from the provider on each get(), then the API is created
    // from it.
    return provideApiService(module, retrofitProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      f.a.a<k.u> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static MissionApi provideApiService(NetworkModule instance, k.u retrofit) {
    MissionApi api = instance.createApiService(retrofit);
    e.a.b.c(api);
    return api;
  }
}
