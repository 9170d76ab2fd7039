/*
 * Search stages the presenter passes to SearchStatusHolder.setStatus.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

public enum SearchStage {
    SDK_SEARCHING,
    READY_TO_SEARCH,
    SUCCESS,
    ERROR
}
