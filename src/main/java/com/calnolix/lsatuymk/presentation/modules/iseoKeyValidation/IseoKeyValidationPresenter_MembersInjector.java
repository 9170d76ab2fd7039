/*
 * Assigns the package-private lsaRequester field; this must happen before attachMainView, because
 * its LSA request calls into that field.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import app.sdk.task.MasterIpAddressTask;

public final class IseoKeyValidationPresenter_MembersInjector {

    public static void injectLsaRequester(
            IseoKeyValidationPresenter instance,
            MasterIpAddressTask lsaRequester) {

        instance.lsaRequester = lsaRequester;
    }
}
