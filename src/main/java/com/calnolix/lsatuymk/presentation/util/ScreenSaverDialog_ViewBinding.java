/*
 * Fills the screensaver dialog's background, text and clock fields by looking up their ids in the
 * given view, failing if one is missing or has the wrong type. unbind nulls the fields and rejects
 * a second call.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnolix.lsatuymk.R;

public class ScreenSaverDialog_ViewBinding implements Unbinder {
  private ScreenSaverDialog target;

  public ScreenSaverDialog_ViewBinding(ScreenSaverDialog target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.help_background, "field 'background'", RelativeLayout.class);
    target.screensaverText = Utils.findRequiredViewAsType(source, R.id.screensaver_text, "field 'screensaverText'", TextView.class);
    target.screenSaverClock = Utils.findRequiredViewAsType(source, R.id.screensaver_time, "field 'screenSaverClock'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenSaverDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes the next unbind throw above, and after unbinding, the
    // dialog's show and dismiss would hit null fields.
    this.target = null;

    target.background = null;
    target.screensaverText = null;
    target.screenSaverClock = null;
  }
}
