/*
 * Child graph from AppComponent.fragmentComponent; it sets the presenter on the key validation and
 * mission fragments.
 */
package com.calnolix.lsatuymk.presentation.di.component;

import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationFragment;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionFragment;

public interface FragmentComponent {
    void inject(IseoKeyValidationFragment iseoKeyValidationFragment);
    void inject(MissionFragment missionFragment);
}
