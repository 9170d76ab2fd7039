/*
 * Supplies an OkHttpClient from NetworkModule.createOkHttpClient. get() calls the static
 * provideOkHttpClient, so every get() builds a separate client with its own connection pool unless
 * the result is cached.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OkHttpClientFactory implements Provider {
  private final NetworkModule module;

  public OkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance) {
    OkHttpClient client = instance.createOkHttpClient();
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
