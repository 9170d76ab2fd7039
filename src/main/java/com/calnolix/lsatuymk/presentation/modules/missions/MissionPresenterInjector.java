package com.calnolix.lsatuymk.presentation.modules.missions;

/**
 * Assigns the presenter to the package-private field. It must run before attachPresenter.
 */
public final class MissionPresenterInjector {
    public static void injectPresenter(MissionFragment instance, MissionPresenter presenter) {
        instance.presenter = presenter;
    }
}
