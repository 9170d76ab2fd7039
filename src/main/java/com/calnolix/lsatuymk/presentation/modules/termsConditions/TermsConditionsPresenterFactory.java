/*
 * Creates a TermsConditionsPresenter with the given context through its package-private
 * constructor.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import android.content.Context;

public final class TermsConditionsPresenterFactory {
    public static TermsConditionsPresenter create(Context context) {
        return new TermsConditionsPresenter(context);
    }
}
