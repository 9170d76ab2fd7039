package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import android.content.Context;

import f.a.a;

public final class TermsConditionsPresenterFactory implements a {
    /**
     * Builds the presenter with the context used for preference storage.
     */
    public static TermsConditionsPresenter create(Context context) {
        return new TermsConditionsPresenter(context);
    }
}
