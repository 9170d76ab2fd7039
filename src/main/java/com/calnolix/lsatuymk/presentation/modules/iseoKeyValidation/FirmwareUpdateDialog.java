/*
 * Shows a firmware update state in a dialog that cannot be cancelled and has no title, replacing
 * its whole layout each time showState is called. SUCCESS, ERROR and REQUIRED bind a close button
 * that dismisses the dialog. PROGRESS binds the bar and the percentage label that setProgress
 * writes to, and ON_BOOT and DOWNLOADING_FW only set a layout. A listener given to the constructor
 * replaces the close action of the starting state.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.calnolix.lsatuymk.R;

public class FirmwareUpdateDialog extends Dialog {
    /**
     * Each of these is assigned only when showState reaches a layout that has that view, and stays
     * null until then.
     */
    private RoundCornerProgressBar progressBar;
    private Button closeButton;
    private TextView percentageLabel;

    public enum  DialogState {
        SUCCESS,
        ERROR,
        PROGRESS,
        REQUIRED,
        ON_BOOT,
        DOWNLOADING_FW,
    }

    public FirmwareUpdateDialog(Context context, DialogState state, View.OnClickListener listener) {
        super(context);
        setCancelable(false);
        // Window features must be requested before content is set, so this precedes showState,
        // which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showState(state);
        // The listener replaces the dismiss handler that showState just set, so it must dismiss
        // the dialog itself if that is wanted; a non-null listener needs a starting state with a
        // close button, since closeButton is null otherwise.
        if (listener != null)
            closeButton.setOnClickListener(listener);
    }

    private void onSuccessClose(View view) { dismiss(); }

    private void onErrorClose(View view) {
        dismiss();
    }

    private void onRequiredClose(View view) {
        dismiss();
    }

    public void showState(DialogState state) {
        switch (state) {
            case SUCCESS:
                setContentView(R.layout.firmware_update_success_dialog);
                closeButton = findViewById(R.id.success_close_button);
                closeButton.setOnClickListener(this::onSuccessClose);
                break;
            case ERROR:
                setContentView(R.layout.firmware_update_error_dialog);
                closeButton = findViewById(R.id.error_close_button);
                closeButton.setOnClickListener(this::onErrorClose);
                break;
            case PROGRESS:
                setContentView(R.layout.firmware_update_progress_dialog);
                progressBar = findViewById(R.id.firmwareProgressBar);
                percentageLabel = findViewById(R.id.progress_percentage);
                break;
            case ON_BOOT:
                setContentView(R.layout.firmware_on_boot_dialog);
                break;
            case REQUIRED:
                setContentView(R.layout.firmware_update_required_dialog);
                closeButton = findViewById(R.id.required_close_button);
                closeButton.setOnClickListener(this::onRequiredClose);
                break;
            case DOWNLOADING_FW:
                setContentView(R.layout.firmware_downloading_dialog);
                break;
        }
    }

    public void setProgress(int totalItems, int progress) {
        // Integer percentage: totalItems 8 and progress 3 give 300 / 8 = 37, truncated. totalItems
        // must be non-zero, and PROGRESS must have been shown so the bar and label exist.
        int calculatedProgress = (progress * 100) / totalItems;
        progressBar.setProgress(calculatedProgress);
        percentageLabel.setText(calculatedProgress + "%");
        // The bar switches to the success color only when progress equals totalItems exactly.
        if (progress == totalItems) progressBar.setProgressColor(getContext().getResources().getColor(R.color.success_color));
    }
}
