/*
 * Assembles a Retrofit instance from NetworkModule using an OkHttpClient and an ObjectMapper drawn
 * from two providers. get() resolves the client first and the mapper second, then calls the static
 * provideRetrofit. That method delegates to createRetrofit and rejects null with
 * NullPointerException.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Provider {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Supplies the ObjectMapper handed to createRetrofit.
   */
  private final Provider<ObjectMapper> mapperProvider;

  public RetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are queried on every call, so providers that build fresh objects, as
    // OkHttpClientFactory does, give each Retrofit its own client and mapper.
    return provideRetrofit(module, okHttpClientProvider.get(), mapperProvider.get());
  }

  public static RetrofitFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new RetrofitFactory(module, okHttpClientProvider, mapperProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient,
      ObjectMapper mapper) {
    Retrofit retrofit = instance.createRetrofit(okHttpClient, mapper);
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
