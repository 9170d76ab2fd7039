/*
 * Binds and releases the settings activity's view fields as a ButterKnife Unbinder. The
 * constructor looks up each view in source by id with findRequiredViewAsType and writes it into
 * the activity's package-private field. unbind then sets all those fields and its own target
 * reference to null, and it can succeed only once per binder.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeySettings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;

public class IseoKeySettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private IseoKeySettingsActivity target;

  public IseoKeySettingsActivity_ViewBinding(IseoKeySettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // class; the quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.addressIpField = Utils.findRequiredViewAsType(source, R.id.iseo_settings_lsa_address_field, "field 'addressIpField'", EditText.class);
    target.registrationCodeField = Utils.findRequiredViewAsType(source, R.id.iseo_settings_lsa_registration_code_field, "field 'registrationCodeField'", EditText.class);
    target.accountField = Utils.findRequiredViewAsType(source, R.id.iseo_settings_lsa_account_field, "field 'accountField'", EditText.class);
    target.addressIpFieldLayout = Utils.findRequiredViewAsType(source, R.id.iseo_settings_lsa_address_field_layout, "field 'addressIpFieldLayout'", TextInputLayout.class);
    target.registrationCodeFieldLayout = Utils.findRequiredViewAsType(source, R.id.iseo_settings_lsa_registration_code_field_layout, "field 'registrationCodeFieldLayout'", TextInputLayout.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_iseo_settings_button, "field 'saveButton'", Button.class);
    target.searchProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progress_bar, "field 'searchProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    IseoKeySettingsActivity target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.addressIpField = null;
    target.registrationCodeField = null;
    target.accountField = null;
    target.addressIpFieldLayout = null;
    target.registrationCodeFieldLayout = null;
    target.saveButton = null;
    target.searchProgressBar = null;
  }
}
