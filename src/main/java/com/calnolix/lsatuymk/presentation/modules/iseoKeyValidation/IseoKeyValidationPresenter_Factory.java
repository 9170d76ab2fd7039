/*
 * Builds the presenter through its package-private constructor; lsaRequester stays unset until
 * IseoKeyValidationPresenter_MembersInjector runs.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import android.app.Activity;

import app.sdk.task.SdkCommandTask;

public final class IseoKeyValidationPresenter_Factory {
    public static IseoKeyValidationPresenter create(SdkCommandTask sdk, Activity activity) {
        return new IseoKeyValidationPresenter(sdk, activity);
    }
}
