/*
 * Looks up each view the dialog needs by id in the given source view, checks its type and stores
 * it in the dialog's package-visible fields. unbind clears those fields again and can run only
 * once per binding.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnolix.lsatuymk.R;

public class CustomAlertDialog_ViewBinding implements Unbinder {
  private CustomAlertDialog target;

  public CustomAlertDialog_ViewBinding(CustomAlertDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted string
    // names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.alert_icon, "field 'icon'", ImageView.class);
    target.messageTV = Utils.findRequiredViewAsType(source, R.id.alert_message, "field 'messageTV'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.alert_positive_button, "field 'positiveButton'", Button.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.alert_negative_button, "field 'negativeButton'", Button.class);
    target.buttonSeparator = Utils.findRequiredView(source, R.id.button_separator, "field 'buttonSeparator'");
  }

  @Override
  public void unbind() {
    CustomAlertDialog target = this.target;
    // Clearing the target before the fields makes a second unbind fail here instead of repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.messageTV = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.buttonSeparator = null;
  }
}
