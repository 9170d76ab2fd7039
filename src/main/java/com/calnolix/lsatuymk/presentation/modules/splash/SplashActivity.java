/*
 * Shows nothing itself. On creation it starts the terms and conditions screen and finishes, so
 * back navigation from there never returns to this activity.
 */
package com.calnolix.lsatuymk.presentation.modules.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsActivity;

public class SplashActivity extends AppCompatActivity {

    private void openTermsConditions() {
        final Intent intent = new Intent(this, TermsConditionsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTermsConditions();
    }
}
