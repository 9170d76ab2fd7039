/*
 * Binds the validation fragment's five view fields from source by id with findRequiredViewAsType,
 * which throws if a view is missing or of another class. unbind sets those fields and the target
 * back to null.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnolix.lsatuymk.R;

public class IseoKeyValidationFragment_ViewBinding implements Unbinder {
  private IseoKeyValidationFragment target;

  public IseoKeyValidationFragment_ViewBinding(IseoKeyValidationFragment target, View source) {
    this.target = target;

    target.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.iseo_key_val_label, "field 'descriptionLabel'", TextView.class);
    target.stateFrameLayout = Utils.findRequiredViewAsType(source, R.id.state_frame_ly, "field 'stateFrameLayout'", LinearLayout.class);
    target.stateTitleLabel = Utils.findRequiredViewAsType(source, R.id.state_title_label, "field 'stateTitleLabel'", TextView.class);
    target.keyIcon = Utils.findRequiredViewAsType(source, R.id.key_icon, "field 'keyIcon'", ImageView.class);
    target.stateIcon = Utils.findRequiredViewAsType(source, R.id.state_icon, "field 'stateIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    IseoKeyValidationFragment target = this.target;
    // Unbinding a second time throws here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionLabel = null;
    target.stateFrameLayout = null;
    target.stateTitleLabel = null;
    target.keyIcon = null;
    target.stateIcon = null;
  }
}
