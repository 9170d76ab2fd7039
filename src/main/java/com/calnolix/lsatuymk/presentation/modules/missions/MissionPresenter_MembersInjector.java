package com.calnolix.lsatuymk.presentation.modules.missions;

import app.sdk.task.CheckKeyTask;
import app.sdk.task.StopTask;
import app.sdk.task.StringTask;
import app.sdk.task.ToggleTask;

public final class MissionPresenter_MembersInjector {
    /**
     * Fills the package-private use-case fields after construction. All four must be set before
     * startMission, which calls them without null checks.
     */
    public static void injectKeyUseCase(MissionPresenter instance, StringTask keyUseCase) {
        instance.keyUseCase = keyUseCase;
    }

    public static void injectStartMissionUseCase(MissionPresenter instance, StopTask startMissionUseCase) {
        instance.startMissionUseCase = startMissionUseCase;
    }

    public static void injectFinalizeMissionUseCase(MissionPresenter instance, CheckKeyTask finalizeMissionUseCase) {
        instance.finalizeMissionUseCase = finalizeMissionUseCase;
    }

    public static void injectSendAckUseCase(MissionPresenter instance, ToggleTask sendAckUseCase) {
        instance.sendAckUseCase = sendAckUseCase;
    }
}
