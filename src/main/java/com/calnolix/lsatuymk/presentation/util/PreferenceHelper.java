/*
 * Reads and writes a terms-accepted flag and three registration strings in the app's default
 * shared preferences, using the same fixed keys for each load and save pair. loadCredentials
 * returns what saveCredentials stored, with null for any value never saved.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.content.Context;
import android.preference.PreferenceManager;

import app.request.RegistrationRequest;

public class PreferenceHelper {

    public static boolean isTermsAccepted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LSATUYMK_TERMS_CONDITIONS", false);
    }

    /**
     * Always returns a request object, even before any save, so callers must check its fields for
     * null.
     */
    public static RegistrationRequest loadCredentials(Context context) {
        String lsaAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("LSATUYMK_LSA_ADDRESS", null);
        String registrationCode = PreferenceManager.getDefaultSharedPreferences(context).getString("LSATUYMK_REGISTRATION_CODE", null);
        String account = PreferenceManager.getDefaultSharedPreferences(context).getString("LSATUYMK_ACCOUNT", null);

        RegistrationRequest request = new RegistrationRequest();
        request.setLsaAddress(lsaAddress);
        request.setRegistrationCode(registrationCode);
        request.setAccount(account);
        return request;
    }

    public static void saveCredentials(Context context, RegistrationRequest registrationRequest) {
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // values at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("LSATUYMK_LSA_ADDRESS", registrationRequest.getLsaAddress())
                .putString("LSATUYMK_REGISTRATION_CODE", registrationRequest.getRegistrationCode())
                .putString("LSATUYMK_ACCOUNT", registrationRequest.getAccount()).apply();
    }

    /**
     * No method here sets the flag back to false, so acceptance persists until the app's
     * preferences are cleared.
     */
    public static void acceptTerms(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("LSATUYMK_TERMS_CONDITIONS", true).apply();
    }
}
