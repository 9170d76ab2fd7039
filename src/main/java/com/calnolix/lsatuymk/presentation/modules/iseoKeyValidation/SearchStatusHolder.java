/*
 * Keeps the last SDK error message for the presenter. The constructor and the presenter both call
 * setStatus.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

public class SearchStatusHolder {

    /**
     * Empty rather than null until onError stores a message.
     */
    private String errorMessage = "";

    public SearchStatusHolder() {
        setStatus(SearchStage.READY_TO_SEARCH);
    }

    // The status is not stored
    public void setStatus(SearchStage status) {

    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
