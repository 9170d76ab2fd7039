package com.calnolix.lsatuymk.presentation.util;

import android.app.Activity;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;

import app.platform.AddressValidator;

/**
 * Checks an address field: it must hold an http or https URL. A failing field gets its error
 * shown on its layout.
 */
public class FormValidator {

    public static boolean isValid(Activity activity, EditText field, TextInputLayout fieldLayout) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            fieldLayout.setError(activity.getString(R.string.empty_field_error));
            return false;
        }
        // The requests are sent to this address plus a path, so it needs its scheme.
        if (!URLUtil.isNetworkUrl(text) || !AddressValidator.isUrl(text)) {
            fieldLayout.setError(activity.getString(R.string.invalid_address_error));
            return false;
        }
        return true;
    }
}
