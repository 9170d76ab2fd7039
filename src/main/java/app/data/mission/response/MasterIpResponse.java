package app.data.mission.response;

/**
 * JSON reply of getMasterIPAddress: the address of the validation server.
 */
public class MasterIpResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
