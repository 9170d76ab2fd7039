package com.calnolix.lsatuymk.presentation.modules.missions;

import android.app.Activity;

import app.sdk.task.SdkCommandTask;
import f.a.a;

public final class MissionPresenterFactory implements a {
    /**
     * Builds the presenter for dependency injection from the key manager and activity.
     */
    public static MissionPresenter create(SdkCommandTask keyManager, Activity activity) {
        return new MissionPresenter(keyManager, activity);
    }
}
