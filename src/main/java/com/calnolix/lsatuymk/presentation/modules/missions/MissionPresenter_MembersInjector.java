/*
 * Fills MissionPresenter's four task fields: the key lookup task, the start and finalize mission
 * tasks, and the acknowledgement task. Each method writes one field directly, so those fields must
 * stay package-private. All four must be set before startMission, because the presenter calls them
 * without null checks.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import app.sdk.task.EndMissionTask;
import app.sdk.task.RequestMissionTask;
import app.sdk.task.MasterIpAddressTask;
import app.sdk.task.AcknowledgeMissionTask;

public final class MissionPresenter_MembersInjector {
    public static void injectMasterIpAddressUseCase(MissionPresenter instance, MasterIpAddressTask masterIpAddressUseCase) {
        instance.masterIpAddressUseCase = masterIpAddressUseCase;
    }

    public static void injectStartMissionUseCase(MissionPresenter instance, RequestMissionTask startMissionUseCase) {
        instance.startMissionUseCase = startMissionUseCase;
    }

    public static void injectFinalizeMissionUseCase(MissionPresenter instance, EndMissionTask finalizeMissionUseCase) {
        instance.finalizeMissionUseCase = finalizeMissionUseCase;
    }

    public static void injectSendAckUseCase(MissionPresenter instance, AcknowledgeMissionTask sendAckUseCase) {
        instance.sendAckUseCase = sendAckUseCase;
    }
}
