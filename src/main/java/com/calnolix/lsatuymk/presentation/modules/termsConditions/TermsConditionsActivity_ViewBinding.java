/*
 * Binds TermsConditionsActivity's toolbar and accept button for ButterKnife. The constructor looks
 * up each view by id inside the given root and stores it in the activity's field, failing when a
 * required view is missing or has the wrong type. unbind clears both fields and the activity
 * reference, and a second unbind throws IllegalStateException.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnolix.lsatuymk.R;

public class TermsConditionsActivity_ViewBinding implements Unbinder {

    private TermsConditionsActivity activity;

    public TermsConditionsActivity_ViewBinding(TermsConditionsActivity activity, View view) {
        this.activity = activity;
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.acceptButton = Utils.findRequiredViewAsType(view, R.id.terms_conditions_accept_button, "field 'acceptButton'", Button.class);
    }

    @Override
    public void unbind() {
        TermsConditionsActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;
        target.toolbar = null;
        target.acceptButton = null;
    }
}
