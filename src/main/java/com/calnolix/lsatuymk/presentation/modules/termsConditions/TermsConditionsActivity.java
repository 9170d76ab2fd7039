/*
 * Shows the terms page from bundled assets in a WebView and then sends the user on to the key
 * settings screen. onStart asks the presenter whether terms were accepted earlier, and the accept
 * button records acceptance. Both paths end in openKeySettings, which starts the settings activity
 * and finishes this one. Back presses open a confirmation dialog instead of leaving directly. The
 * presenter is filled in setupDependencies and must be set before attachPresenter uses it.
 */
package com.calnolix.lsatuymk.presentation.modules.termsConditions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.di.MainApplication;
import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsActivity;
import com.calnolix.lsatuymk.presentation.util.CustomAlertDialog;

import app.res.mvp.base.BaseActivity;

import java.util.Locale;

public class TermsConditionsActivity extends BaseActivity implements TermsConditionsView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.terms_conditions_accept_button)
    Button acceptButton;

    /**
     * Filled by the application component's inject call in setupDependencies.
     */
    TermsConditionsPresenter termsPresenter;

    private void setupListeners() {
        acceptButton.setOnClickListener(this::onAcceptClicked);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.terms_conditions_title);
            getSupportActionBar().setLogo(R.drawable.calnolix_logo);
        }
    }

    private void loadTermsPage() {
        String language = Locale.getDefault().getLanguage();
        // Only Spanish and French pages exist besides the English fallback
        if (!(language.equalsIgnoreCase("es") || language.equalsIgnoreCase("fr"))) {
            language = "en";
        }
        // With a German locale, "de" becomes "en" and the page is conditions_en.html from the
        // assets; "fr" loads conditions_fr.html.
        final String url = "file:///android_asset/conditions_" + language + ".html";
        final WebView webView = findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setProgress(progress * 1000);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        webView.loadUrl(url);
    }

    private void onAcceptClicked(View view) {
        termsPresenter.acceptTerms();
    }

    private void onExitConfirmed(CustomAlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        // Calls the superclass handler directly, because this class's onBackPressed would only
        // show the dialog again.
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms_conditions;
    }

    @Override
    protected void setupDependencies() {
        ((MainApplication) getApplicationContext()).getComponent().inject(this);
    }

    @Override
    protected void attachPresenter() {
        // Hands the presenter to the base activity's basePresenter field, then attaches this view.
        basePresenter = termsPresenter;
        termsPresenter.attachView(this);
    }

    @Override
    public void openKeySettings() {
        final Intent intent = new Intent(this, IseoKeySettingsActivity.class);
        startActivity(intent);
        // Finishing removes the terms screen, so going back from key settings does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setAlertType(CustomAlertDialog.AlertType.INFO);
        alertDialog.setMessage(getString(R.string.exit_description));
        alertDialog.setPositiveButton(getString(R.string.alert_accept), (v) -> {
            onExitConfirmed(alertDialog, v);
        });
        alertDialog.setNegativeButton(getString(R.string.alert_cancel), v -> alertDialog.dismiss());
        // Only the two buttons can close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        loadTermsPage();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the check runs in onStart, it repeats each time the screen becomes visible, and
        // an earlier acceptance skips straight to key settings.
        termsPresenter.checkTermsAccepted();
    }
}
