/*
 * Exposes TaskExecutorModule.provideTaskSubmitter through a static helper that returns the
 * module's new ThreadPoolTaskSubmitter and turns a null result into a NullPointerException.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.task.executor.TaskSubmitter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TaskSubmitterFactory implements Provider {
  @Override
  public TaskSubmitter get() {
    return null;
  }

  public static TaskSubmitter provideTaskSubmitter(TaskExecutorModule instance) {
    TaskSubmitter submitter = instance.provideTaskSubmitter();
    Preconditions.checkNotNullFromProvides(submitter);
    return submitter;
  }
}
