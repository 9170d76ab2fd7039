/*
 * Names the two mission flows: starting a mission and returning it.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

public enum MissionPhase {
    START, FINALIZE
}
