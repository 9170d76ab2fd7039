/*
 * Root injection graph. It fills the terms-and-conditions activity directly and creates child
 * graphs for fragments and for the key settings screen, each from a module passed in.
 */
package com.calnolix.lsatuymk.presentation.di.component;

import com.calnolix.lsatuymk.presentation.di.provider.ActivityModule;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsModule;
import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsActivity;

public interface AppComponent {

    void inject(TermsConditionsActivity activity);

    FragmentComponent fragmentComponent(ActivityModule activityModule);
    IseoKeySettingsComponent settingsComponent(KeySettingsModule keySettingsModule);
}
