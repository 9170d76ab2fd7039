/*
 * A plain holder that pairs a ScanCommand with an SdkConfiguration. Unlike the other requests, it
 * is not Serializable and has no Jackson annotations.
 */
package app.request;

import app.scan.ui.ScanCommand;
import app.scan.ui.SdkConfiguration;
import app.task.base.BaseRequest;

/**
 * Request carrying an SDK manager command together with the SDK configuration.
 */
public class IseoSdkRequest extends BaseRequest {

    private ScanCommand iseoSdkManagerCommand;
    private SdkConfiguration iseoSdkConfiguration;

    /**
     * The no-argument constructor leaves both fields null until the setters run.
     */
    public IseoSdkRequest() {
    }

    /**
     * Stores both references as given, without checks, so either may be null.
     */
    public IseoSdkRequest(ScanCommand iseoSdkManagerCommand, SdkConfiguration iseoSdkConfiguration) {
        this.iseoSdkManagerCommand = iseoSdkManagerCommand;
        this.iseoSdkConfiguration = iseoSdkConfiguration;
    }

    public SdkConfiguration getIseoSdkConfiguration() {
        return iseoSdkConfiguration;
    }

    public ScanCommand getIseoSdkManagerCommand() {
        return iseoSdkManagerCommand;
    }

    public void setIseoSdkConfiguration(SdkConfiguration iseoSdkConfiguration) {
        this.iseoSdkConfiguration = iseoSdkConfiguration;
    }

    public void setIseoSdkManagerCommand(ScanCommand iseoSdkManagerCommand) {
        this.iseoSdkManagerCommand = iseoSdkManagerCommand;
    }
}
