package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.TaskSubmitter;

public final class LocalDataSourceFactory implements f.a.a {
  @Override
  public TaskSubmitter get() {
    return null;
  }

  /**
   * Needs the module passed in each time; this factory stores none.
   */
  public static TaskSubmitter provideLocalDataSource(DataSourceModule instance) {
    TaskSubmitter submitter = instance.provideLocalDataSource();
    e.a.b.c(submitter);
    return submitter;
  }
}
