package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.TaskSubmitter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalDataSourceFactory implements Provider {
  @Override
  public TaskSubmitter get() {
    return null;
  }

  /**
   * Needs the module passed in each time; this factory stores none.
   */
  public static TaskSubmitter provideLocalDataSource(DataSourceModule instance) {
    TaskSubmitter submitter = instance.provideLocalDataSource();
    Preconditions.checkNotNullFromProvides(submitter);
    return submitter;
  }
}
