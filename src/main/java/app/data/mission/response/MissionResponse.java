package app.data.mission.response;

/**
 * JSON reply of the mission calls: code "0" means done; any other code comes with an error text.
 */
public class MissionResponse {

    private String code;

    private String error;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
