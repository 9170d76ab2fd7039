package com.calnolix.lsatuymk.presentation.di.provider;

import d.a.a.c.s;
import h.c0;

public final class RetrofitFactory implements f.a.a {
  private final NetworkModule module;

  private final f.a.a<c0> okHttpClientProvider;

  /**
   * Supplies the s mapper handed to createRetrofit.
   */
  private final f.a.a<s> gsonProvider;

  public RetrofitFactory(
      NetworkModule module,
      f.a.a<c0> okHttpClientProvider,
      f.a.a<s> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public k.u get() {
    // Both providers are queried on every get(), client first, so each call builds a new retrofit.
    return provideRetrofit(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static RetrofitFactory create(
      NetworkModule module,
      f.a.a<c0> okHttpClientProvider,
      f.a.a<s> gsonProvider) {
    return new RetrofitFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static k.u provideRetrofit(NetworkModule instance, c0 okHttpClient,
      s mapper) {
    k.u retrofit = instance.createRetrofit(okHttpClient, mapper);
    e.a.b.c(retrofit);
    return retrofit;
  }
}
