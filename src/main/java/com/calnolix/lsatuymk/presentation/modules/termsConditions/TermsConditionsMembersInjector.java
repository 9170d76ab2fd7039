/*
 * Places the given presenter into TermsConditionsActivity's termsPresenter field.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

public final class TermsConditionsMembersInjector {
    public static void injectPresenter(TermsConditionsActivity instance, TermsConditionsPresenter presenter) {
        instance.termsPresenter = presenter;
    }
}
