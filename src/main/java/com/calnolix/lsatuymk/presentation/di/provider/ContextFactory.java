/*
 * Supplies the application Context from an ApplicationContextModule. get() calls the static
 * provideContext, which fails with NullPointerException if the module was built with a null
 * application.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider {
  private final ApplicationContextModule module;

  public ContextFactory(ApplicationContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ApplicationContextModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ApplicationContextModule instance) {
    Context context = instance.getContext();
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }
}
