package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.Dispatcher;

public final class RemoteDataSourceFactory implements f.a.a {

  @Override
  public Dispatcher get() {
    return null;
  }

  /**
   * Takes the module per call because this factory keeps no module field.
   */
  public static Dispatcher provideRemoteDataSource(DataSourceModule instance) {
    Dispatcher dispatcher = instance.provideRemoteDataSource();
    e.a.b.c(dispatcher);
    return dispatcher;
  }
}
