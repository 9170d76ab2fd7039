/*
 * Creates a MissionPresenter from a key manager and an activity through its package-private
 * constructor.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import android.app.Activity;

import app.sdk.task.SdkCommandTask;

public final class MissionPresenterFactory {
    public static MissionPresenter create(SdkCommandTask keyManager, Activity activity) {
        return new MissionPresenter(keyManager, activity);
    }
}
