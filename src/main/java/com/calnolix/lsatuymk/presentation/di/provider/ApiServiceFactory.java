/*
 * Produces the MissionApi by taking a Retrofit from its provider and letting NetworkModule create
 * the service interface from it, so the API object is tied to whatever Retrofit the provider
 * returns.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.api.MissionApi;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ApiServiceFactory implements Provider {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MissionApi get() {
    // Retrofit is resolved here, on each get(), not when the factory is created.
    return provideApiService(module, retrofitProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static MissionApi provideApiService(NetworkModule instance, Retrofit retrofit) {
    MissionApi api = instance.createApiService(retrofit);
    // A null from createApiService becomes a NullPointerException here.
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
