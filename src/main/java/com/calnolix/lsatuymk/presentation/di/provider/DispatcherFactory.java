/*
 * Turns TaskExecutorModule.provideDispatcher into a static helper that returns the module's new
 * MainThreadDispatcher on each call and rejects null with NullPointerException.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.Dispatcher;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DispatcherFactory implements Provider {

  @Override
  public Dispatcher get() {
    return null;
  }

  public static Dispatcher provideDispatcher(TaskExecutorModule instance) {
    Dispatcher dispatcher = instance.provideDispatcher();
    Preconditions.checkNotNullFromProvides(dispatcher);
    return dispatcher;
  }
}
