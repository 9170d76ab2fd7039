/*
 * Keeps the terms-accepted flag in preferences through PreferenceHelper and moves an attached view
 * on to key settings. acceptTerms stores the acceptance before navigating; checkTermsAccepted
 * reads it and navigates only when a view is attached.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import android.content.Context;

import app.res.mvp.base.BasePresenter;

import com.calnolix.lsatuymk.presentation.util.PreferenceHelper;

public class TermsConditionsPresenter extends BasePresenter<TermsConditionsView> {

    private Context context;

    TermsConditionsPresenter(Context context) {
        this.context = context;
    }

    public void acceptTerms() {
        // Acceptance is saved only while a view is attached.
        if (viewAttached.get()) {
            PreferenceHelper.acceptTerms(context);
            getView().openKeySettings();
        }
    }

    public void checkTermsAccepted() {
        if (PreferenceHelper.isTermsAccepted(context)
                && viewAttached.get()) {
            getView().openKeySettings();
        }
    }
}
