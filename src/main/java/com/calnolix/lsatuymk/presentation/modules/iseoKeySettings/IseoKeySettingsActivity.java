/*
 * Runs the settings screen where the user enters an address, a registration code and an account,
 * while IseoKeySettingsPresenter does the checks and the storage. Each onStart asks the presenter
 * for the stored values, which come back through fillFields. Pressing save hides the keyboard,
 * validates only the address field and passes all three strings to validateAndConnect. The
 * presenter answers through the IseoKeySettingsView methods implemented here, which either show a
 * Bluetooth, permission or location prompt or start MainActivity. The presenter field is filled by
 * the injection in setupDependencies and must be set before attachPresenter dereferences it.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeySettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.di.MainApplication;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsModule;
import com.calnolix.lsatuymk.presentation.modules.main.MainActivity;
import com.calnolix.lsatuymk.presentation.util.FormValidator;
import com.calnolix.lsatuymk.presentation.util.UiHelper;

import app.res.mvp.base.BaseActivity;

public class IseoKeySettingsActivity extends BaseActivity implements IseoKeySettingsView {

    @BindView(R.id.iseo_settings_lsa_address_field)
    EditText addressIpField;
    @BindView(R.id.iseo_settings_lsa_registration_code_field)
    EditText registrationCodeField;
    @BindView(R.id.iseo_settings_lsa_account_field)
    EditText accountField;
    @BindView(R.id.iseo_settings_lsa_address_field_layout)
    TextInputLayout addressIpFieldLayout;
    @BindView(R.id.iseo_settings_lsa_registration_code_field_layout)
    TextInputLayout registrationCodeFieldLayout;
    @BindView(R.id.save_iseo_settings_button)
    Button saveButton;
    @BindView(R.id.save_progress_bar)
    ProgressBar searchProgressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Package-private rather than private, so IseoKeySettingsInjector in the same package can
     * assign it directly.
     */
    IseoKeySettingsPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_iseo_settings;
    }

    @Override
    protected void setupDependencies() {
        // The application context must be a MainApplication or the cast throws ClassCastException;
        // the module receives this activity, and the inject call fills the presenter field.
        MainApplication app = (MainApplication) getApplicationContext();
        app.getComponent()
                .settingsComponent(new KeySettingsModule(this))
                .inject(this);
    }

    @Override
    protected void attachPresenter() {
        // Stores the presenter in the base class field basePresenter, then registers this activity
        // as the view that receives callbacks such as fillFields and openMainScreen.
        basePresenter = presenter;
        presenter.attachView(this);
    }

    @Override
    public void showBluetoothUnsupported() {
        UiHelper.showErrorMessage(this, getString(R.string.bluetooth_not_supported));
    }

    @Override
    public void showPermissionDenied() {
        UiHelper.showLocationPermissionDialog(this);
    }

    @Override
    public void showBluetoothDisabled() {
        UiHelper.showEnableBluetoothDialog(this);
    }

    @Override
    public void showLocationDisabled() {
        UiHelper.showGpsDisabledDialog(this);
    }

    @Override
    public void fillFields(String lsaAddress, String registerCode, String account) {
        addressIpField.setText(lsaAddress);
        registrationCodeField.setText(registerCode);
        accountField.setText(account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setup calls dereference the bound view fields, so they come after super.onCreate.
        setupToolbar();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the fields each time the screen becomes
        // visible again.
        presenter.loadSettings();
    }

    @Override
    public void openMainScreen() {
        // This activity is not finished, so it stays on the back stack beneath MainActivity.
        startActivity(new Intent(this, MainActivity.class));
    }

    private void setupListeners() {
        saveButton.setOnClickListener(this::onSaveClicked);
        // Any change to the address text clears the error FormValidator may have set on its
        // layout, so the message disappears as soon as the user edits.
        addressIpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressIpFieldLayout.setError(null);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Same error clearing for the registration code; the account field has no TextInputLayout
        // bound, so it gets no watcher.
        registrationCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationCodeFieldLayout.setError(null);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so the title and logo are set only when a bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.iseo_settings_title);
            getSupportActionBar().setLogo(R.drawable.calnolix_logo);
        }
    }

    private boolean validateInputs() {
        // Only the address field is checked here; an empty registration code or account passes
        // through, and the presenter stores it as null.
        return FormValidator.isValid(this, addressIpField, addressIpFieldLayout);
    }

    private void onSaveClicked(View view) {
        // The keyboard is hidden on every click, even when validation then fails.
        UiHelper.hideKeyboard(this);
        if (validateInputs()) {
            // The strings are passed untrimmed; the presenter trims them and turns empty ones into
            // null.
            presenter.validateAndConnect(
                    addressIpField.getText().toString(),
                    registrationCodeField.getText().toString(),
                    accountField.getText().toString()
            );
        }
    }

}
