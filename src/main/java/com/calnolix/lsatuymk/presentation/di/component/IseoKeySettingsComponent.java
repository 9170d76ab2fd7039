package com.calnolix.lsatuymk.presentation.di.component;

import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsActivity;

/**
 * Child graph, one per KeySettingsModule, that gives the key settings activity its presenter.
 */
public interface IseoKeySettingsComponent {
    void inject(IseoKeySettingsActivity activity);
}
