package app.encoder.response;

/**
 * Reply of SystemRemoteInit: only the base fields ResCode, Description and ApiVersion.
 */
public class SystemRemoteInitResponse extends BaseResponse {

    public SystemRemoteInitResponse(String xml) {
        super(xml);
    }
}
