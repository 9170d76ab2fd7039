/*
 * Butter Knife binder for MissionFragment. The constructor looks up each bound id in the given
 * root view and writes the result straight into the fragment's package-private view fields, and
 * unbind sets those fields back to null. Binding must happen before any fragment method that uses
 * the views, such as bindListeners or resetView. After unbind, those fields are null again and
 * must not be used.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;

public class MissionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null once unbind has run, which is what marks the bindings as
   * cleared.
   */
  private MissionFragment target;

  /**
   * Each lookup uses findRequiredViewAsType or findRequiredView, which fail with an exception
   * naming the quoted field if the id is absent from source. The typed variant also checks that
   * the view has the expected class.
   */
  public MissionFragment_ViewBinding(MissionFragment target, View source) {
    this.target = target;

    // The quoted "field '...'" text only describes the field in the exception message; it plays no
    // part in the lookup.
    target.dummyFocusView = Utils.findRequiredViewAsType(source, R.id.dummy_focus_view, "field 'dummyFocusView'", LinearLayout.class);
    target.missionScrollView = Utils.findRequiredViewAsType(source, R.id.mission_scroll_view, "field 'missionScrollView'", ScrollView.class);
    target.missionActionButton = Utils.findRequiredViewAsType(source, R.id.mission_action_button, "field 'missionActionButton'", Button.class);
    target.startMissionSelectorButton = Utils.findRequiredViewAsType(source, R.id.start_mission_selector_button, "field 'startMissionSelectorButton'", Button.class);
    target.finishMissionSelectorButton = Utils.findRequiredViewAsType(source, R.id.finish_mission_selector_button, "field 'finishMissionSelectorButton'", Button.class);
    target.startMissionText = Utils.findRequiredViewAsType(source, R.id.start_mission_text, "field 'startMissionText'", TextView.class);
    target.finishMissionText = Utils.findRequiredViewAsType(source, R.id.finish_mission_text, "field 'finishMissionText'", TextView.class);
    target.missionNumberFieldLayout = Utils.findRequiredViewAsType(source, R.id.mission_number_field_layout, "field 'missionNumberFieldLayout'", TextInputLayout.class);
    target.missionNumberField = Utils.findRequiredViewAsType(source, R.id.mission_number_field, "field 'missionNumberField'", EditText.class);
    target.missionUserCodeFieldLayout = Utils.findRequiredViewAsType(source, R.id.mission_user_code_field_layout, "field 'missionUserCodeFieldLayout'", TextInputLayout.class);
    target.missionUserCodeField = Utils.findRequiredViewAsType(source, R.id.mission_user_code_field, "field 'missionUserCodeField'", EditText.class);
    target.missionFindKeyText = Utils.findRequiredViewAsType(source, R.id.mission_find_key_text, "field 'missionFindKeyText'", TextView.class);
    // The icon fields are declared as plain View, so findRequiredView is used and no type check
    // takes place.
    target.missionFindKeyIcon = Utils.findRequiredView(source, R.id.mission_find_key_icon, "field 'missionFindKeyIcon'");
    target.missionFindKeyProgressBar = Utils.findRequiredViewAsType(source, R.id.mission_find_key_progress, "field 'missionFindKeyProgressBar'", ProgressBar.class);
    target.missionCircle11 = Utils.findRequiredViewAsType(source, R.id.mission_circle_1_1, "field 'missionCircle11'", ImageView.class);
    target.missionCircle12 = Utils.findRequiredViewAsType(source, R.id.mission_circle_1_2, "field 'missionCircle12'", ImageView.class);
    target.missionRequestText = Utils.findRequiredViewAsType(source, R.id.mission_request_text, "field 'missionRequestText'", TextView.class);
    target.missionRequestIcon = Utils.findRequiredView(source, R.id.mission_request_icon, "field 'missionRequestIcon'");
    target.missionRequestProgressBar = Utils.findRequiredViewAsType(source, R.id.mission_request_progress, "field 'missionRequestProgressBar'", ProgressBar.class);
    target.missionCircle20 = Utils.findRequiredViewAsType(source, R.id.mission_circle_2_0, "field 'missionCircle20'", ImageView.class);
    target.missionCircle21 = Utils.findRequiredViewAsType(source, R.id.mission_circle_2_1, "field 'missionCircle21'", ImageView.class);
    target.missionCircle22 = Utils.findRequiredViewAsType(source, R.id.mission_circle_2_2, "field 'missionCircle22'", ImageView.class);
    target.missionCircle30 = Utils.findRequiredViewAsType(source, R.id.mission_circle_3_0, "field 'missionCircle30'", ImageView.class);
    target.missionSyncKeyText = Utils.findRequiredViewAsType(source, R.id.mission_sync_key_text, "field 'missionSyncKeyText'", TextView.class);
    target.missionSyncKeyIcon = Utils.findRequiredView(source, R.id.mission_sync_key_icon, "field 'missionSyncKeyIcon'");
    target.missionSyncKeyProgressBar = Utils.findRequiredViewAsType(source, R.id.mission_sync_key_progress, "field 'missionSyncKeyProgressBar'", ProgressBar.class);
  }

  /**
   * Can be called only once: a second call finds target null and throws.
   */
  @Override
  public void unbind() {
    MissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference before the fields are cleared, so it no longer holds the
    // fragment.
    this.target = null;

    // Each of the 26 bound fields is set to null, matching the assignments in the constructor.
    target.dummyFocusView = null;
    target.missionScrollView = null;
    target.missionActionButton = null;
    target.startMissionSelectorButton = null;
    target.finishMissionSelectorButton = null;
    target.startMissionText = null;
    target.finishMissionText = null;
    target.missionNumberFieldLayout = null;
    target.missionNumberField = null;
    target.missionUserCodeFieldLayout = null;
    target.missionUserCodeField = null;
    target.missionFindKeyText = null;
    target.missionFindKeyIcon = null;
    target.missionFindKeyProgressBar = null;
    target.missionCircle11 = null;
    target.missionCircle12 = null;
    target.missionRequestText = null;
    target.missionRequestIcon = null;
    target.missionRequestProgressBar = null;
    target.missionCircle20 = null;
    target.missionCircle21 = null;
    target.missionCircle22 = null;
    target.missionCircle30 = null;
    target.missionSyncKeyText = null;
    target.missionSyncKeyIcon = null;
    target.missionSyncKeyProgressBar = null;
  }
}
