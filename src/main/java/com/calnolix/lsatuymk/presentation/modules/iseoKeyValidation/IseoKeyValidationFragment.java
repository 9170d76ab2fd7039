/*
 * Shows the key search and validation state, plus the dialogs around it, as driven by
 * IseoKeyValidationPresenter through the IseoKeyValidationView calls. Each state method restyles
 * the same five bound views: searching is blue with a blinking frame, validating is orange with a
 * rotating icon, validated is green, error is red and stopped is grey. One FirmwareUpdateDialog is
 * reused for progress, downloading, error and success, a separate AlertDialog asks whether to
 * update, and a screen saver dialog resumes the search when tapped. onAttach takes the MainView
 * host, and onStart passes it to the presenter, loads the animations and keeps the screen on.
 * onStop and onDestroy clear that flag and stop the key search.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.di.MainApplication;
import com.calnolix.lsatuymk.presentation.di.provider.ActivityModule;
import com.calnolix.lsatuymk.presentation.modules.main.MainActivity;
import com.calnolix.lsatuymk.presentation.modules.main.MainView;
import com.calnolix.lsatuymk.presentation.util.ScreenSaverDialog;
import com.calnolix.lsatuymk.presentation.util.UiHelper;

import app.res.mvp.base.BaseFragment;

public class IseoKeyValidationFragment extends BaseFragment implements
        IseoKeyValidationView,
        Animation.AnimationListener,
        ScreenSaverDialog.ScreenSaverListener {
    private final static String TAG = IseoKeyValidationFragment.class.getSimpleName();

    @BindView(R.id.iseo_key_val_label)
    TextView descriptionLabel;
    @BindView(R.id.state_frame_ly)
    LinearLayout stateFrameLayout;
    @BindView(R.id.state_title_label)
    TextView stateTitleLabel;
    @BindView(R.id.key_icon)
    ImageView keyIcon;
    @BindView(R.id.state_icon)
    ImageView stateIcon;

    /**
     * Filled by the inject call in setupDependencies; attachPresenter and the other methods
     * dereference it, so injection must come first.
     */
    IseoKeyValidationPresenter presenter;

    /**
     * Held from onAttach to onDetach and passed to the presenter on each onStart.
     */
    private MainView mainView;
    private ScreenSaverDialog screenSaverDialog;
    /**
     * Null until the first firmware call needs it; most calls reuse this one instance, while
     * showFirmwareUpdateRequired dismisses it and creates a new one.
     */
    private FirmwareUpdateDialog firmwareDialog;
    private Animation blinkAnimation;
    private Animation rotateAnimation;
    /**
     * Holds only the latest prompt, which is the one hideFirmwareUpdatePrompt and onDestroy
     * dismiss.
     */
    private AlertDialog confirmDialog = null;

    /**
     * Positive button of the update prompt: the presenter is told to retry the key search, then
     * the prompt closes.
     */
    private void onConfirmUpdate(DialogInterface dialog, int which) {
        presenter.retryKeySearch();
        dialog.dismiss();
    }

    /**
     * Negative button of the update prompt: the presenter skips the firmware update, then the
     * prompt closes.
     */
    private void onSkipUpdate(DialogInterface dialog, int which) {
        presenter.skipFirmwareUpdate();
        dialog.dismiss();
    }

    /**
     * Close handler given to the REQUIRED dialog in place of its default dismiss, so closing that
     * dialog also skips the update.
     */
    private void onRequiredClose(View view) {
        presenter.skipFirmwareUpdate();
        firmwareDialog.dismiss();
    }

    public static IseoKeyValidationFragment newInstance() {
        return new IseoKeyValidationFragment();
    }

    /**
     * blinkAnimation is loaded only in onStart; until then showLoading and hideLoading do nothing.
     */
    @Override
    public void showLoading() {
        if (blinkAnimation != null)
            stateFrameLayout.startAnimation(blinkAnimation);
    }

    @Override
    public void hideLoading() {
        if (blinkAnimation != null)
            stateFrameLayout.clearAnimation();
    }

    @Override
    public void showFirmwareUpdating() {
        // The first call creates and shows a dialog in PROGRESS; later calls only switch the
        // existing dialog's layout with showState, which does not call show again.
        if (firmwareDialog == null) {
            firmwareDialog = new FirmwareUpdateDialog(getActivity(), FirmwareUpdateDialog.DialogState.PROGRESS, null);
            firmwareDialog.show();
        }
        else firmwareDialog.showState(FirmwareUpdateDialog.DialogState.PROGRESS);
    }

    @Override
    public void hideScreenSaver() {
        if (screenSaverDialog != null && screenSaverDialog.isShowing())
            screenSaverDialog.dismiss();
    }

    @Override
    public void showStoppedState(String message, String state) {
        // Stopped state: animations are cleared, the title and icon turn grey, the key is drawn at
        // half opacity beside the search icon, and the given message and state title are shown as
        // passed.
        stateIcon.clearAnimation();
        stateFrameLayout.clearAnimation();
        stateTitleLabel.setTextColor(getResources().getColor(R.color.calnolix_grey));
        stateIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calnolix_grey), PorterDuff.Mode.SRC_IN);
        keyIcon.setImageDrawable(null);
        keyIcon.setBackgroundResource(R.drawable.mechatronic_key);
        keyIcon.setAlpha(.5f);
        descriptionLabel.setText(message);
        stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        stateTitleLabel.setText(state);
    }

    @Override
    public void showError(String reason) {
        // Error state: the title and icon turn red, the key is drawn at full opacity, and the
        // reason is inserted into the error_state_description format string.
        stateFrameLayout.clearAnimation();
        stateIcon.clearAnimation();
        stateTitleLabel.setTextColor(getResources().getColor(R.color.colorRed));
        stateIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorRed), PorterDuff.Mode.SRC_IN);
        keyIcon.setImageDrawable(null);
        keyIcon.setBackgroundResource(R.drawable.mechatronic_draw_on);
        keyIcon.setAlpha(1f);
        descriptionLabel.setText(String.format(getString(R.string.error_state_description), reason));
        stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_filled));
        stateTitleLabel.setText(R.string.error_frame_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MainView or this throws. The reference is dropped again in
        // onDetach.
        if (context instanceof MainView) {
            mainView = (MainView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement WorkInteractionListener");
        }
    }

    @Override
    public void showProgress(int totalItems, int currentProgress) {
        // Progress is forwarded only while the dialog is on screen; otherwise it is dropped.
        if (firmwareDialog != null && firmwareDialog.isShowing()) firmwareDialog.setProgress(totalItems, currentProgress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showFirmwareUpdateError() {
        // A showing dialog switches to ERROR; otherwise a new ERROR dialog replaces the reference
        // and is shown.
        if (firmwareDialog != null && firmwareDialog.isShowing())
            firmwareDialog.showState(FirmwareUpdateDialog.DialogState.ERROR);
        else {
            firmwareDialog = new FirmwareUpdateDialog(getActivity(), FirmwareUpdateDialog.DialogState.ERROR, null);
            firmwareDialog.show();
        }
    }

    @Override
    public void hideFirmwareUpdatePrompt() {
        // Dismisses the update prompt only if one exists and is still showing.
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
    }

    @Override
    public void showFirmwareUpdateSuccess() {
        // Expects firmwareDialog to have been created by an earlier firmware call; it switches to
        // SUCCESS only while showing.
        if (firmwareDialog.isShowing()) firmwareDialog.showState(FirmwareUpdateDialog.DialogState.SUCCESS);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The keep-screen-on flag added in onStart is cleared, the dialogs closed and the key search
        // stopped before the superclass call.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (firmwareDialog != null) firmwareDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        if (screenSaverDialog != null) screenSaverDialog.dismiss();
        presenter.stopKeySearch();
        super.onDestroy();
    }

    @Override
    public void showLocationPermissionRequired() {
        UiHelper.showLocationPermissionDialog(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it is no longer attached to.
        mainView = null;
    }

    @Override
    public void showBluetoothDisabled() {
        UiHelper.showEnableBluetoothDialog(getActivity());
    }

    @Override
    public void showGpsDisabled() {
        UiHelper.showGpsDisabledDialog(getActivity());
    }

    @Override
    public void showMessage(String message) {
        UiHelper.showErrorMessage(getActivity(), message);
    }

    @Override
    public void showPermissionRequired() {
        UiHelper.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.network_error));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iseo_validation;
    }

    @Override
    protected void setupDependencies() {
        // The application context must be a MainApplication; the module gets the host activity,
        // and the inject call fills presenter.
        MainApplication app = (MainApplication) getActivity().getApplicationContext();
        app.getComponent()
                .fragmentComponent(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override
    public void showSearching() {
        if (stateIcon != null) {
            stateIcon.clearAnimation();
            stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        }
        // Blue searching state; blinking starts only once onStart has loaded the animation.
        if (blinkAnimation != null)
            stateFrameLayout.startAnimation(blinkAnimation);
        // The remaining steps color the title and icon blue, draw the key at half opacity and set
        // the searching texts.
        stateTitleLabel.setTextColor(getResources().getColor(R.color.colorBlue));
        stateIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorBlue), PorterDuff.Mode.SRC_IN);
        keyIcon.setImageDrawable(null);
        keyIcon.setBackgroundResource(R.drawable.mechatronic_key);
        keyIcon.setAlpha(0.5f);
        descriptionLabel.setText(R.string.search_state_description);
        stateTitleLabel.setText(R.string.searching_frame_title);
    }

    @Override
    protected void attachPresenter() {
        this.basePresenter = presenter;
        // Stores the presenter in basePresenter and registers this fragment as its view.
        presenter.attachView(this);
    }

    /**
     * Reached from the screen saver, because showScreenSaver registers this fragment as its
     * listener; resumes the key search.
     */
    @Override
    public void onTap() {
        presenter.resumeKeySearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                   String[] permissions,
                   int[] grantResults) {
        // Only request code 1 is handled. permissionDenied starts true only for a non-empty result
        // and stays true only while shouldShowRequestPermissionRationale returns true for every
        // refused permission. Example: two permissions, one granted and one refused with
        // shouldShowRequestPermissionRationale false, gives the snackbar. Empty arrays count as
        // all granted, since 0 equals 0.
        if (requestCode == 1) {
            int grantedCount = 0;
            boolean permissionDenied = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    grantedCount++;
                    Log.d(TAG, permission + " permission granted");
                    continue;
                }
                permissionDenied = permissionDenied && shouldShowRequestPermissionRationale(permission);
            }
            // When all are granted, a new MainActivity is opened; otherwise permissionDenied
            // chooses between the permission-denied dialog and the permission snackbar.
            if (grantedCount == permissions.length)
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            else if (permissionDenied)
                UiHelper.showPermissionDeniedDialog(getActivity());
            else
                UiHelper.showPermissionSnackbar(getActivity());
        }
    }

    /**
     * This fragment is registered as blinkAnimation's listener in onStart, but the three callbacks
     * do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Animations are created here, so state methods called earlier skip animating. The main view
     * is passed to the presenter here, and the screen stays on until onStop or onDestroy clears
     * the flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        UiHelper.hideKeyboard(getActivity());
        presenter.attachMainView(mainView);
        blinkAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation);
        blinkAnimation.setAnimationListener(this);
        rotateAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void showFirmwareUpdatePrompt() {
        // Each call builds and shows a new prompt that cannot be cancelled, so the user must pick
        // confirm or skip; confirmDialog is overwritten without dismissing an earlier prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.info));
        builder.setPositiveButton(R.string.ok, (dialog, which) ->  dialog.dismiss());
        builder.setMessage(R.string.new_firmware_update_available);
        builder.setPositiveButton(R.string.button_confirm_update, this::onConfirmUpdate);
        builder.setNegativeButton(R.string.skip_button, this::onSkipUpdate);
        builder.setCancelable(false);
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    @Override
    public void onStop() {
        // The flag set in onStart is cleared and the search stopped whenever the fragment stops,
        // not only on destroy; onDestroy repeats both.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.stopKeySearch();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showScreenSaver() {
        // Created on first use and then reused; show is called on every request.
        if (screenSaverDialog == null) {
            screenSaverDialog = new ScreenSaverDialog(getActivity());
            screenSaverDialog.listener = this;
        }
        screenSaverDialog.show();
    }

    @Override
    public void showValidating(String keyMark) {
        // Validating state: the frame stops blinking, the state icon rotates if onStart has loaded
        // the animation, the title and icon turn orange, and keyMark is inserted into the
        // validation description.
        stateFrameLayout.clearAnimation();
        if (rotateAnimation != null)
            stateIcon.startAnimation(rotateAnimation);
        stateTitleLabel.setTextColor(getResources().getColor(R.color.colorOrange));
        stateIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorOrange), PorterDuff.Mode.SRC_IN);
        keyIcon.setImageDrawable(null);
        keyIcon.setBackgroundResource(R.drawable.mechatronic_draw_on);
        keyIcon.setAlpha(1f);
        descriptionLabel.setText(String.format(getString(R.string.validation_state_description), keyMark));
        stateIcon.setImageDrawable(null);
        stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sync));
        stateTitleLabel.setText(R.string.validating_frame_title);
    }

    @Override
    public void showFirmwareUpdateRequired() {
        // Any existing firmware dialog is dismissed and replaced by a REQUIRED one whose close
        // button runs onRequiredClose.
        if (firmwareDialog != null) firmwareDialog.dismiss();
        firmwareDialog = new FirmwareUpdateDialog(
                getActivity(),
                FirmwareUpdateDialog.DialogState.REQUIRED,
                this::onRequiredClose
        );
        firmwareDialog.show();
    }

    @Override
    public void showFirmwareDownloading() {
        // Only a dialog already on screen switches to DOWNLOADING_FW; with none showing, the call
        // does nothing.
        if (firmwareDialog != null && firmwareDialog.isShowing()) firmwareDialog.showState(FirmwareUpdateDialog.DialogState.DOWNLOADING_FW);
    }

    @Override
    public void showValidatedKey(String serialNo) {
        // Validated state: all animations stop, the title and icon turn green, the key shows at
        // full opacity, and serialNo is inserted into the success description.
        stateFrameLayout.clearAnimation();
        stateIcon.clearAnimation();
        stateTitleLabel.setTextColor(getResources().getColor(R.color.colorGreen));
        stateIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorGreen), PorterDuff.Mode.SRC_IN);
        keyIcon.setImageDrawable(null);
        keyIcon.setBackgroundResource(R.drawable.mechatronic_key);
        keyIcon.setAlpha(1f);
        descriptionLabel.setText(String.format(getString(R.string.success_state_description), serialNo));
        stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        stateTitleLabel.setText(R.string.success_frame_title);
    }
}
