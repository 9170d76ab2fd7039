/*
 * Process state that setMissionActionState uses to choose the action-button label.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

public enum MissionProcessState {
    STARTED,
    STOPPED
}
