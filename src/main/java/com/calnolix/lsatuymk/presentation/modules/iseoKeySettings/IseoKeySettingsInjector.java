/*
 * Writes a presenter straight into the settings activity's package-private presenter field.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeySettings;

public final class IseoKeySettingsInjector {
    public static void injectPresenter(IseoKeySettingsActivity target, IseoKeySettingsPresenter presenter) {
        target.presenter = presenter;
    }
}
