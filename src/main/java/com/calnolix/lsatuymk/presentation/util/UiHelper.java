/*
 * Static helpers for screen feedback: hiding the soft keyboard, showing alert dialogs for errors,
 * Bluetooth, GPS and location permission, and showing snackbars with white text. Each dialog
 * helper builds a new dialog, sets its icon and message, and may swap in buttons that dismiss the
 * dialog before starting a system action. Results come back to the activity under request code 33
 * for Bluetooth, 32 for location settings and 1 for the permission request.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.calnolix.lsatuymk.R;

public class UiHelper {

    public static void hideKeyboard(FragmentActivity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The dialog keeps its default close button, so tapping it only dismisses the dialog.
     */
    public static void showAlert(FragmentActivity activity, String message, CustomAlertDialog.AlertType alertType) {
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.setAlertType(alertType);
        alert.setMessage(message);
        alert.show();
    }

    public static void showEnableBluetoothDialog(FragmentActivity activity) {
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.setAlertType(CustomAlertDialog.AlertType.INFO);
        alert.setMessage(activity.getString(R.string.gps_bluetooth_message));

        alert.setPositiveButton(activity.getString(R.string.enable_bluetooth), v -> {
            alert.dismiss();
            // The dismiss comes first so the dialog is gone before the system prompt opens, and
            // the answer reaches onActivityResult with code 33.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 33);
        });
        alert.setNegativeButton(activity.getString(R.string.not_enable_bluetooth), v -> alert.dismiss());
        // Back press and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        alert.setCancelable(false);
        alert.show();
    }

    public static void showErrorMessage(FragmentActivity activity, String message) {
        showAlert(activity, message, CustomAlertDialog.AlertType.ERROR);
    }

    public static void showGpsDisabledDialog(FragmentActivity activity) {
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.setAlertType(CustomAlertDialog.AlertType.INFO);
        alert.setMessage(activity.getString(R.string.gps_disabled_message));

        alert.setPositiveButton(activity.getString(R.string.enable_gps), v -> {
            alert.dismiss();
            // The activity's onActivityResult receives code 32 when the user returns from location
            // settings.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 32);
        });
        alert.setNegativeButton(activity.getString(R.string.not_enable_gps), v -> alert.dismiss());
        alert.setCancelable(false);
        alert.show();
    }

    public static void showLocationPermissionDialog(FragmentActivity activity) {
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.setAlertType(CustomAlertDialog.AlertType.INFO);
        alert.setMessage(activity.getString(R.string.need_permission_message));

        alert.setPositiveButton(activity.getString(R.string.ok), v -> {
            alert.dismiss();
            // Activity.requestPermissions needs API 23 or higher, and the answer arrives in
            // onRequestPermissionsResult with request code 1.
            activity.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        });
        // This dialog stays cancelable, so closing it another way skips the permission request.
        alert.show();
    }

    public static void showPermissionDeniedDialog(FragmentActivity activity) {
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.setAlertType(CustomAlertDialog.AlertType.INFO);
        alert.setMessage(activity.getString(R.string.not_accepted_permissions_message));

        // Same flow as the location permission dialog with a different message, so a denial can be
        // followed by a new request under the same code 1.
        alert.setPositiveButton(activity.getString(R.string.ok), v -> {
            alert.dismiss();
            activity.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1
            );
        });
        alert.show();
    }

    public static void showPermissionSnackbar(FragmentActivity activity) {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed, and it attaches to
        // the activity's root content view.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.permissions_need_message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(activity.getString(R.string.permissions_label), v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setFlags replaces any flags with NEW_TASK alone, so settings starts in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
        View sbView = snackbar.getView();
        // snackbar_text is the Material message view, and recolouring it makes the text white
        // whatever the theme.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showSnackbar(View parentLayout, String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        // With a null listener, Snackbar hides the action view, so no action button appears
        // despite the label.
        snackbar.setAction("Action", null);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
