/*
 * Callback the terms presenter uses to move on to the key settings screen.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import app.res.mvp.base.BaseView;

public interface TermsConditionsView extends BaseView {

    void openKeySettings();
}
