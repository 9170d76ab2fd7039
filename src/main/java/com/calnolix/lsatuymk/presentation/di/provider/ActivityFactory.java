/*
 * Supplies the Activity held by an ActivityModule. A factory instance's get() delegates to the
 * static provideActivity, which callers can also call directly.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.app.Activity;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityFactory implements Provider {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static ActivityFactory create(ActivityModule module) {
    return new ActivityFactory(module);
  }

  public static Activity provideActivity(ActivityModule instance) {
    Activity activity = instance.getActivity();
    // Dagger's check throws NullPointerException on a null result, so a module built with a null
    // Activity fails here.
    Preconditions.checkNotNullFromProvides(activity);
    return activity;
  }
}
