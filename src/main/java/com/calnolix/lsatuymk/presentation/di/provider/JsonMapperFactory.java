/*
 * Supplies the Jackson ObjectMapper configured by NetworkModule. Because get() calls
 * createObjectMapper each time, every get() builds a fresh mapper unless a caller caches it.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class JsonMapperFactory implements Provider {
  private final NetworkModule module;

  public JsonMapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideObjectMapper(module);
  }

  public static JsonMapperFactory create(NetworkModule module) {
    return new JsonMapperFactory(module);
  }

  public static ObjectMapper provideObjectMapper(NetworkModule instance) {
    ObjectMapper mapper = instance.createObjectMapper();
    // A null from the module becomes a NullPointerException.
    Preconditions.checkNotNullFromProvides(mapper);
    return mapper;
  }
}
