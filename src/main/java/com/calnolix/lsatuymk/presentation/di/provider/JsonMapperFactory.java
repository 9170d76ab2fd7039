package com.calnolix.lsatuymk.presentation.di.provider;

import d.a.a.c.s;

public final class JsonMapperFactory implements f.a.a {
  private final NetworkModule module;

  public JsonMapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public s get() {
    return provideObjectMapper(module);
  }

  public static JsonMapperFactory create(NetworkModule module) {
    return new JsonMapperFactory(module);
  }

  /**
   * Every call builds and configures a new mapper through the module; nothing is reused.
   */
  public static s provideObjectMapper(NetworkModule instance) {
    s mapper = instance.createObjectMapper();
    e.a.b.c(mapper);
    return mapper;
  }
}
