/*
 * Builds a titleless dialog with an icon, a message and up to two buttons, and lets callers set
 * the icon by alert kind, the message text, and each button's label and click action. The
 * constructor binds the views first. It then gives the positive button a close label that
 * dismisses the dialog, and hides the negative button and its separator. A new dialog therefore
 * shows a single close button until setNegativeButton is called.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnolix.lsatuymk.R;

public class CustomAlertDialog extends Dialog {

    @BindView(R.id.alert_icon)
    ImageView icon;
    @BindView(R.id.alert_message)
    TextView messageTV;
    @BindView(R.id.alert_positive_button)
    Button positiveButton;
    @BindView(R.id.alert_negative_button)
    Button negativeButton;
    @BindView(R.id.button_separator)
    View buttonSeparator;

    public CustomAlertDialog(Context context) {
        super(context);

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_dialog);

        // Binding fills the fields below from the content view, so it must follow setContentView,
        // and every setter depends on it having run.
        ButterKnife.bind(this);

        setPositiveButton(context.getString(R.string.alert_close), this::onCloseClick);

        negativeButton.setVisibility(View.GONE);
        buttonSeparator.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * A null alertType makes the switch throw a NullPointerException, while each of the three enum
     * values maps to its own icon.
     */
    public void setAlertType(AlertType alertType) {
        switch (alertType) {
            case ERROR:
                icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_error));
                break;
            case SUCCESS:
                icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_ok));
                break;
            case INFO:
                icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_alert));
                break;
        }
    }

    public void setMessage(String message) {
        messageTV.setText(message);
    }

    /**
     * Reveals the separator together with the button, undoing the constructor's hiding. The given
     * listener does not dismiss the dialog unless it calls dismiss itself.
     */
    public void setNegativeButton(String title, View.OnClickListener listener) {
        buttonSeparator.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(title);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Replaces the constructor's close action, so a new listener must call dismiss if the dialog
     * should close.
     */
    public void setPositiveButton(String title, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(title);
        positiveButton.setOnClickListener(listener);
    }

    public enum AlertType {
        INFO,
        ERROR,
        SUCCESS
    }
}
