package com.calnolix.lsatuymk.presentation.di.provider;

import h.c0;

public final class OkHttpClientFactory implements f.a.a {
  private final NetworkModule module;

  public OkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public c0 get() {
    return provideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }

  /**
   * Each call builds a new client with the module's 12000 ms settings; none is shared.
   */
  public static c0 provideOkHttpClient(NetworkModule instance) {
    c0 client = instance.createOkHttpClient();
    e.a.b.c(client);
    return client;
  }
}
