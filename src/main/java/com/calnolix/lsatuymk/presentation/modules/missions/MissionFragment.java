/*
 * Runs the mission screen, where the user picks a start or finalize mode, enters a mission number
 * and user code, and starts or stops the process through the presenter. The MissionView methods
 * advance a three-step progress display (key search, mission request, key sync) by swapping texts,
 * showing spinners and icons, and tinting circle images with the accent colour. selectedMode is
 * shared state: the two selector buttons set it, and the action button and resetView read it. The
 * presenter is injected in setupDependencies and stored in attachPresenter. The host MainView is
 * captured in onAttach and handed to the presenter on each onStart, and onStop and onDestroy call
 * presenter.abort.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.di.MainApplication;
import com.calnolix.lsatuymk.presentation.di.provider.ActivityModule;
import com.calnolix.lsatuymk.presentation.modules.main.MainView;
import com.calnolix.lsatuymk.presentation.util.CustomAlertDialog;
import com.calnolix.lsatuymk.presentation.util.DrawableUtils;
import com.calnolix.lsatuymk.presentation.util.UiHelper;

import app.res.mvp.base.BaseFragment;

public class MissionFragment extends BaseFragment implements MissionView {

    /**
     * Package-private so MissionPresenterInjector in the same package can assign it. It must be
     * set before attachPresenter runs.
     */
    MissionPresenter presenter;

    /**
     * Focus sink: requesting focus here takes it off both edit fields on resume, on action click
     * and when inputs are reset.
     */
    @BindView(R.id.dummy_focus_view)
    LinearLayout dummyFocusView;

    @BindView(R.id.mission_scroll_view)
    ScrollView missionScrollView;

    @BindView(R.id.mission_action_button)
    Button missionActionButton;

    @BindView(R.id.start_mission_selector_button)
    Button startMissionSelectorButton;

    @BindView(R.id.finish_mission_selector_button)
    Button finishMissionSelectorButton;

    @BindView(R.id.start_mission_text)
    TextView startMissionText;

    @BindView(R.id.finish_mission_text)
    TextView finishMissionText;

    @BindView(R.id.mission_number_field_layout)
    TextInputLayout missionNumberFieldLayout;

    @BindView(R.id.mission_number_field)
    EditText missionNumberField;

    @BindView(R.id.mission_user_code_field_layout)
    TextInputLayout missionUserCodeFieldLayout;

    @BindView(R.id.mission_user_code_field)
    EditText missionUserCodeField;

    @BindView(R.id.mission_find_key_text)
    TextView missionFindKeyText;

    @BindView(R.id.mission_find_key_icon)
    View missionFindKeyIcon;

    @BindView(R.id.mission_find_key_progress)
    ProgressBar missionFindKeyProgressBar;

    /**
     * The circles are tinted in three groups: 1_1 and 1_2 when the request starts, 2_0 on request
     * success, and 2_1 and 2_2 when syncing. In this file 3_0 is only ever reset to grey.
     */
    @BindView(R.id.mission_circle_1_1)
    ImageView missionCircle11;

    @BindView(R.id.mission_circle_1_2)
    ImageView missionCircle12;

    @BindView(R.id.mission_request_text)
    TextView missionRequestText;

    @BindView(R.id.mission_request_icon)
    View missionRequestIcon;

    @BindView(R.id.mission_request_progress)
    ProgressBar missionRequestProgressBar;

    @BindView(R.id.mission_circle_2_0)
    ImageView missionCircle20;

    @BindView(R.id.mission_circle_2_1)
    ImageView missionCircle21;

    @BindView(R.id.mission_circle_2_2)
    ImageView missionCircle22;

    @BindView(R.id.mission_circle_3_0)
    ImageView missionCircle30;

    @BindView(R.id.mission_sync_key_text)
    TextView missionSyncKeyText;

    @BindView(R.id.mission_sync_key_icon)
    View missionSyncKeyIcon;

    @BindView(R.id.mission_sync_key_progress)
    ProgressBar missionSyncKeyProgressBar;

    /**
     * Holds the most recently shown error or success dialog. It stays null until the first show
     * call, which is why dismissAlertDialog checks for null.
     */
    private CustomAlertDialog alertDialog;

    /**
     * Defaults to START and changes only in the two selector click handlers.
     */
    private MissionPhase selectedMode = MissionPhase.START;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null whenever onStart passes it to the
     * presenter.
     */
    private MainView listener;

    /**
     * Reaches the app-wide component through the application context, builds a fragment component
     * bound to the current activity, and injects this fragment. The presenter field is filled
     * here.
     */
    @Override protected void setupDependencies() {
        ((MainApplication) getActivity().getApplicationContext()).getComponent()
                .fragmentComponent(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override protected void attachPresenter() {
        basePresenter = presenter;
        presenter.attachView(this);
    }

    @Override public int getLayoutId() {
        return R.layout.mission_fragment;
    }

    public static MissionFragment newInstance() {
        return new MissionFragment();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        bindListeners();
    }

    private void bindListeners() {
        startMissionSelectorButton.setOnClickListener(this::onStartSelected);
        finishMissionSelectorButton.setOnClickListener(this::onFinishSelected);
        missionActionButton.setOnClickListener(this::onActionClicked);
        // Every change to the mission number clears any empty-number error and restarts the
        // presenter's search timeout.
        missionNumberField.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the message and then disables the error slot, undoing
                // showNumberEmptyError, which enables the slot before setting the text.
                missionNumberFieldLayout.setError(null);
                missionNumberFieldLayout.setErrorEnabled(false);
                presenter.rescheduleSearchTimeout();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * selectedMode is assigned before resetView because resetView reads it to decide whether to
     * re-enable the inputs. After that, updateModeSelection applies the matching styles and field
     * state.
     */
    private void onStartSelected(View view) {
        selectedMode = MissionPhase.START;
        UiHelper.hideKeyboard(getActivity());
        resetView();
        resetInputs();
        updateModeSelection(selectedMode);
    }

    /**
     * In the same order as onStartSelected, but with FINALIZE: resetView therefore leaves the
     * inputs as they are, and updateModeSelection then disables them.
     */
    private void onFinishSelected(View view) {
        selectedMode = MissionPhase.FINALIZE;
        UiHelper.hideKeyboard(getActivity());
        resetView();
        resetInputs();
        updateModeSelection(selectedMode);
    }

    /**
     * Focus moves to the dummy view so neither field stays focused. The raw field texts, which may
     * be empty, go to the presenter along with the current mode.
     */
    private void onActionClicked(View view) {
        UiHelper.hideKeyboard(getActivity());
        dummyFocusView.requestFocus();
        presenter.startMission(selectedMode, missionNumberField.getText().toString(),
                missionUserCodeField.getText().toString());
    }

    /**
     * Example: for FINALIZE, selectedStart is false, so the start selector gets the unselected
     * style, the finish selector the selected one, only finishMissionText is visible, and both
     * fields are disabled.
     */
    private void updateModeSelection(MissionPhase type) {
        boolean selectedStart = type.equals(MissionPhase.START);
        updateStartSelectorStyle(selectedStart);
        updateFinishSelectorStyle(!selectedStart);
        startMissionText.setVisibility(selectedStart ? View.VISIBLE : View.GONE);
        finishMissionText.setVisibility(selectedStart ? View.GONE : View.VISIBLE);
        setFieldsEnabled(selectedStart);
    }

    /**
     * Enables or disables both edit fields together, the same as setInputsEnabled. True is passed
     * only in START mode.
     */
    public void setFieldsEnabled(boolean selectedStart) {
        missionNumberField.setEnabled(selectedStart);
        missionUserCodeField.setEnabled(selectedStart);
    }

    /**
     * The selected state uses white text on the selected_left_menu background; the unselected
     * state uses accent text on no_selected_left_menu.
     */
    private void updateStartSelectorStyle(boolean selected) {
        if (selected) {
            startMissionSelectorButton.setTextColor(
                    getResources().getColor(R.color.pure_white));
            startMissionSelectorButton.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.selected_left_menu));
        } else {
            startMissionSelectorButton.setTextColor(
                    getResources().getColor(R.color.colorAccent));
            startMissionSelectorButton.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.no_selected_left_menu));
        }
    }

    /**
     * Mirrors updateStartSelectorStyle, using the right-hand menu drawables.
     */
    private void updateFinishSelectorStyle(boolean selected) {
        if (selected) {
            finishMissionSelectorButton.setTextColor(
                    getResources().getColor(R.color.pure_white));
            finishMissionSelectorButton.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.selected_right_menu));
        } else {
            finishMissionSelectorButton.setTextColor(
                    getResources().getColor(R.color.colorAccent));
            finishMissionSelectorButton.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.no_selected_right_menu));
        }
    }

    /**
     * Clearing the number field fires the TextWatcher added in bindListeners, so this also
     * restarts the presenter's search timeout.
     */
    private void resetInputs() {
        dummyFocusView.requestFocus();
        missionNumberField.setText("");
        missionUserCodeField.setText("");
        missionNumberFieldLayout.setError(null);
        missionNumberFieldLayout.setErrorEnabled(false);
    }

    /**
     * Fails fast with a RuntimeException if the host context does not implement MainView.
     * Otherwise the host is kept in listener for navigation.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainView) {
            listener = (MainView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement WorkInteractionListener");
        }
    }

    @Override public void showLocationPermissionRequired() {
        UiHelper.showLocationPermissionDialog(getActivity());
    }

    @Override public void showBluetoothDisabled() {
        UiHelper.showEnableBluetoothDialog(getActivity());
    }

    @Override public void showGpsDisabled() {
        UiHelper.showGpsDisabledDialog(getActivity());
    }

    /**
     * Shows the spinner but leaves the found icon untouched. resetView hides the icon before a new
     * run.
     */
    @Override public void showKeySearching() {
        missionFindKeyText.setText(R.string.key_search);
        missionFindKeyProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the spinner with the done icon for the key-search step.
     */
    @Override public void showKeyFound() {
        missionFindKeyProgressBar.setVisibility(View.GONE);
        missionFindKeyIcon.setVisibility(View.VISIBLE);
        missionFindKeyText.setText(R.string.key_found);
    }

    /**
     * Tinting circles 1_1 and 1_2 with the accent colour marks progress between the first and
     * second steps.
     */
    @Override public void showMissionRequesting() {
        missionRequestText.setText(R.string.requesting_mission_text);
        missionRequestProgressBar.setVisibility(View.VISIBLE);
        missionCircle11.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        missionCircle12.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    /**
     * Completes the request step by swapping its spinner for the icon and tinting circle 2_0.
     */
    @Override public void showMissionRequestSuccess() {
        missionRequestText.setText(R.string.mission_request_success);
        missionRequestProgressBar.setVisibility(View.GONE);
        missionRequestIcon.setVisibility(View.VISIBLE);
        missionCircle20.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    /**
     * Changes only the circles and the spinner. missionSyncKeyText and missionSyncKeyIcon keep
     * whatever resetView last set.
     */
    @Override public void showSyncingKey() {
        missionCircle21.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        missionCircle22.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        missionSyncKeyProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the close button of the error dialog: it dismisses the stored dialog, returns the
     * screen to idle, and restarts the search timeout.
     */
    private void onErrorDialogClosed(View view) {
        alertDialog.dismiss();
        resetView();
        presenter.rescheduleSearchTimeout();
    }

    /**
     * Does the same as onErrorDialogClosed, for the success dialog.
     */
    private void onSuccessDialogClosed(View view) {
        alertDialog.dismiss();
        resetView();
        presenter.rescheduleSearchTimeout();
    }

    @Override public void dismissAlertDialog() {
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * The background drawable is swapped along with the enabled flag so the look of the button
     * follows its state.
     */
    @Override public void setActionButtonEnabled(boolean enabled) {
        missionActionButton.setEnabled(enabled);
        missionActionButton.setBackground(DrawableUtils
                .getDrawable((enabled) ? R.drawable.clickable_button : R.drawable.disabled_button,
                        getActivity()));
    }

    /**
     * STARTED shows the stop label and STOPPED the start label. No other value changes the text.
     */
    @Override public void setMissionActionState(MissionProcessState state) {
        switch (state) {
            case STARTED:
                missionActionButton.setText(R.string.mission_stop_process);
                break;
            case STOPPED:
                missionActionButton.setText(R.string.mission_start_process);
                break;
        }
    }

    /**
     * Each call creates a new dialog and replaces alertDialog. Because it is not cancelable, it
     * closes only through its close button or dismissAlertDialog.
     */
    @Override public void showErrorDialog(String message) {
        alertDialog = new CustomAlertDialog(getActivity());
        alertDialog.setAlertType(CustomAlertDialog.AlertType.ERROR);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getActivity().getString(R.string.alert_close),
                this::onErrorDialogClosed);
        alertDialog.show();
    }

    @Override public void showSuccessDialog(String message) {
        alertDialog = new CustomAlertDialog(getActivity());
        alertDialog.setAlertType(CustomAlertDialog.AlertType.SUCCESS);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getActivity().getString(R.string.alert_close),
                this::onSuccessDialogClosed);
        alertDialog.show();
    }

    @Override public void showSettingsNotFilledError() {
        UiHelper.showErrorMessage(getActivity(), getString(R.string.iseo_settings_not_filled));
    }

    /**
     * The snackbar is anchored to the activity's root content view.
     */
    @Override public void showNetworkError() {
        UiHelper.showSnackbar(getActivity().findViewById(android.R.id.content),
                getString(R.string.network_error));
    }

    @Override public void showNumberEmptyError() {
        missionNumberFieldLayout.setErrorEnabled(true);
        missionNumberFieldLayout.setError(getString(R.string.misison_number_empty));
    }

    @Override public void setNavigationEnabled(boolean enabled) {
        startMissionSelectorButton.setEnabled(enabled);
        finishMissionSelectorButton.setEnabled(enabled);
    }

    @Override public void setInputsEnabled(boolean enabled) {
        missionNumberField.setEnabled(enabled);
        missionUserCodeField.setEnabled(enabled);
    }

    /**
     * Re-enables the inputs only in START mode, so in FINALIZE they stay disabled. It restores
     * every step text, hides all icons and spinners, greys all six circles and resets the action
     * label. It does not change whether the action button or the navigation buttons are enabled.
     */
    @Override public void resetView() {
        if (selectedMode.equals(MissionPhase.START)) setInputsEnabled(true);
        scrollToTop();
        missionActionButton.setText(R.string.mission_start_process);
        missionFindKeyText.setText(R.string.mission_find_key_button);
        missionFindKeyIcon.setVisibility(View.GONE);
        missionFindKeyProgressBar.setVisibility(View.GONE);
        missionRequestText.setText(R.string.request_mission_text);
        missionRequestIcon.setVisibility(View.GONE);
        missionRequestProgressBar.setVisibility(View.GONE);
        missionSyncKeyText.setVisibility(View.VISIBLE);
        missionSyncKeyText.setText(R.string.mission_sync_key);
        missionSyncKeyIcon.setVisibility(View.GONE);
        missionSyncKeyProgressBar.setVisibility(View.GONE);
        missionCircle11.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
        missionCircle12.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
        missionCircle20.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
        missionCircle21.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
        missionCircle22.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
        missionCircle30.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey));
    }

    @Override public void scrollToBottom() {
        // Scrolls to the y value given by the scroll view's own bottom coordinate.
        missionScrollView.scrollTo(0, missionScrollView.getBottom());
    }

    @Override public void scrollToTop() {
        missionScrollView.scrollTo(0, 0);
    }

    /**
     * Keeps the edit fields from taking focus when the screen comes back.
     */
    @Override public void onResume() {
        super.onResume();
        dummyFocusView.requestFocus();
    }

    /**
     * On every start, restarts the search timeout and passes the host MainView to the presenter as
     * its navigator.
     */
    @Override public void onStart() {
        super.onStart();
        presenter.rescheduleSearchTimeout();
        presenter.setNavigator(listener);
    }

    /**
     * abort is called before super.onStop. onDestroy also calls abort, so a stop followed by a
     * destroy calls it twice.
     */
    @Override public void onStop() {
        presenter.abort();
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.abort();
    }

    @Override public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
