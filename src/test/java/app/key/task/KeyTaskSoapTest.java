/*
 * Runs the key tasks against a MockWebServer that answers with canned SOAP envelopes, then parses
 * each request the tasks sent to check its operation and fields. The phone and key are fakes, and
 * the key records the hex it is told to send. A proxy ScanController captures the listener that
 * SdkCommandTask registers, so validation results can be fed to it and Recorder can note the hooks
 * it calls. Replies are queued before each task runs because the server answers in queue order,
 * and requests are taken back in the order they were sent.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.impl.ValidationResultImpl;
import app.platform.PlatformApi;
import app.platform.impl.PlatformApiProvider;
import app.request.IseoSdkRequest;
import app.scan.ui.KeyProcessor;
import app.scan.ui.ScanCommand;
import app.scan.ui.ScanController;
import app.scan.ui.ScanListener;
import app.sdk.error.SdkErrorCode;
import app.sdk.task.SdkCommandTask;
import app.task.base.Task;
import device.connection.BaseConnection;
import device.transport.f9000.F9000Device;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** Key tasks against a stand-in SOAP server: the requests they send and what the replies become. */
public class KeyTaskSoapTest {

    /**
     * A new server per test, started in setUp and shut down in tearDown; it answers requests with
     * the queued replies in queue order.
     */
    private MockWebServer server;
    private BaseConnection device;
    /**
     * The name holds '<' and '>', so request() can read deviceName back as "Phone <1>" only if the
     * task escapes them in the XML.
     */
    private final BleDevice phone = new BleDevice() {
        public String getAddress() { return "a1b2c3d4e5f6"; }
        public String getName() { return "Phone <1>"; }
    };
    /**
     * sendHexData stores its argument in sent and reports success; startSession and requestStatus
     * do nothing.
     */
    private final F9000Device key = new F9000Device("", null) {
        public boolean sendHexData(String data) { sent = data; return true; }
        public void startSession() { }
        public void requestStatus() { }
    };
    /**
     * The last hex handed to the field key; outcome checks it against the reply's requestData.
     */
    private String sent;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // the address check takes an IP or a domain name with a dot, not "localhost"
        PlatformApi api = new PlatformApiProvider("http://127.0.0.1:" + server.getPort() + "/").getPlatformApi();
        // Double-brace initialisation points the connection's field at the platform API aimed at
        // the mock server.
        device = new BaseConnection() {{ connection = api; }};
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every reply carries ResCode 0 before the extra fields. For example, reply("SystemPolling",
     * "<ns:EncoderId>7</ns:EncoderId>") puts EncoderId 7 inside ns:SystemPollingResponse.
     */
    private static String reply(String op, String fields) {
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"urn:IseoOFLACS\">"
                + "<SOAP-ENV:Body><ns:" + op + "Response><ns:ResCode>0</ns:ResCode>" + fields
                + "</ns:" + op + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** Parses (so checks well-formedness of) the next request: the operation and its fields. */
    private Map<String, String> request() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getElementsByTagNameNS finds nothing and getLocalName and
        // getNamespaceURI return null, so the lookups below depend on it.
        f.setNamespaceAware(true);
        // takeRequest blocks until a request arrives and yields requests in the order they were
        // sent, which is the order assertRequest is called in.
        byte[] body = server.takeRequest().getBody().readByteArray();
        Element soapBody = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getDocumentElement().getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        // The operation must be Body's first child node; whitespace before it would make this a
        // text node, and the cast would fail.
        Element op = (Element) soapBody.getFirstChild();
        Map<String, String> fields = new LinkedHashMap<>();
        // Stored as the namespace plus the local name, for example "urn:IseoOFLACS SystemPolling".
        fields.put("op", op.getNamespaceURI() + " " + op.getLocalName());
        // Each child of the operation is stored by local name with its text. The LinkedHashMap
        // keeps document order, so the expected string also pins the order of the fields.
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            fields.put(n.getLocalName(), n.getTextContent());
        }
        return fields;
    }

    private void assertRequest(String op, String fields) throws Exception {
        Map<String, String> got = request();
        assertEquals("urn:IseoOFLACS " + op, got.remove("op"));
        // timeStamp is dropped, so neither its value nor its position is compared.
        got.remove("timeStamp");
        // Compared through LinkedHashMap.toString, which prints {name=value, ...}; a missing,
        // extra or reordered field fails.
        assertEquals(fields, got.toString());
    }

    @Test
    public void eachTaskSendsWellFormedRequestWithItsFields() throws Exception {
        // Each row holds the task, the replies it gets, then pairs of operation name and expected
        // fields. The inputs come out reshaped: key "ab12" goes out as AB12 and the address
        // a1b2c3d4e5f6 as A1B2C3D4E5F6. EnrollUserTask makes two requests to match its two
        // replies.
        Object[][] cases = {
            {new EnrollUserTask(device, phone, "ab12"), new String[] {reply("SystemRemoteInit", ""),
                    reply("SystemPolling", "<ns:EncoderId>7</ns:EncoderId>")},
                "SystemRemoteInit", "{InitKey=AB12, MacAddress=A1B2C3D4E5F6, deviceType=MobileEncoder, deviceName=Phone <1>}",
                "SystemPolling", "{MACAddress=A1B2C3D4E5F6, supportsAutonomousMode=true, deviceType=MobileEncoder, delayTime=0}"},
            {new EncoderIdTask(device, phone), new String[] {reply("SystemPolling", "<ns:EncoderId>7</ns:EncoderId>")},
                "SystemPolling", "{MACAddress=A1B2C3D4E5F6, supportsAutonomousMode=true, deviceType=MobileEncoder, delayTime=0}"},
            {new ConfirmUpdateTask(device, phone, false), new String[] {reply("SystemRemoteRequest", "")},
                "SystemRemoteRequest", "{MACAddress=A1B2C3D4E5F6, requestType=AppResultNotification, requestData=, appResult=-1}"},
            {new KeyValidationStepTask(key, device, phone, "0a1b"), new String[] {reply("SystemRemoteRequest", "")},
                "SystemRemoteRequest", "{MACAddress=A1B2C3D4E5F6, requestType=KeyRequest, requestData=0A1B}"},
        };
        for (Object[] c : cases) {
            for (String r : (String[]) c[1]) {
                server.enqueue(new MockResponse().setBody(r));
            }
            ((Callable<?>) c[0]).call();
            // Starts at index 2 and steps by two, so a row with two operations, like
            // EnrollUserTask's, checks both requests in order.
            for (int i = 2; i < c.length; i += 2) {
                assertRequest((String) c[i], (String) c[i + 1]);
            }
        }
    }

    /** Runs one validation round on the reply and hands its result on as ScanPresenter does. */
    private String outcome(String status, String result, String details) throws Exception {
        server.enqueue(new MockResponse().setBody(reply("SystemRemoteRequest", "<ns:requestData>CAFE</ns:requestData>"
                + "<ns:Status>" + status + "</ns:Status><ns:Result>" + result + "</ns:Result>"
                + "<ns:ResultDetails>" + details + "</ns:ResultDetails>")));
        // One validation step runs against the queued reply; the reply's requestData CAFE must
        // then reach the key as the hex it sends.
        ValidationResultImpl res = new KeyValidationStepTask(key, device, phone, "0a1b").call();
        assertEquals("CAFE", sent);

        // A one-element array lets the proxy's lambda hand back the listener it captures.
        ScanListener[] listener = new ScanListener[1];
        ScanController controller = (ScanController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ScanController.class}, (p, m, a) -> {
                    // Only validateKey is acted on, by keeping the listener it is given; every
                    // call answers null.
                    if (m.getName().equals("validateKey")) listener[0] = (ScanListener) a[0];
                    return null;
                });
        Recorder rec = new Recorder();
        // Task::run and Runnable::run hand work straight to run() on the calling thread, so
        // Recorder has every hook call by the time outcome returns.
        SdkCommandTask sdk = new SdkCommandTask(Task::run, Runnable::run, controller);
        sdk.setListener(rec);
        // Setting a VALIDATE_KEY request must reach validateKey on the proxy; otherwise
        // listener[0] stays null and the calls below throw.
        sdk.setRequest(new IseoSdkRequest(ScanCommand.VALIDATE_KEY, null));
        // As in the presenter, onFirmwareRequested comes first only for a result whose isValid is
        // true; the AutoFwUpdateRequest row expects both hooks in that order.
        if (res.isValid()) {
            listener[0].onFirmwareRequested();
        }
        listener[0].onValidationResult(res);
        // Each hook adds a leading space, so trim leaves, for example, "onFirmwareRequested
        // onValidationSuccess".
        return rec.calls.trim();
    }

    @Test
    public void replyStatusResultAndDetailsGiveTheShownOutcome() throws Exception {
        // The columns are Status, Result, ResultDetails, then the expected hooks or the error code
        // that onError records. In row three, OperationEnd with OpLogicalError and Expired must
        // end in onError(LOGICAL_KEY_EXPIRED_ERROR), recorded as " LOGICAL_KEY_EXPIRED_ERROR" and
        // then trimmed.
        String[][] cases = {
            {"OperationEnd", "OpSuccess", "-", "onValidationSuccess"},
            {"AutoFwUpdateRequest", "OpSuccess", "-", "onFirmwareRequested onValidationSuccess"},
            {"OperationEnd", "OpLogicalError", "Expired", "LOGICAL_KEY_EXPIRED_ERROR"},
            {"OperationEnd", "OpLogicalError", "KeySuspended", "LOGICAL_KEY_SUSPENDED_ERROR"},
            {"OperationEnd", "OpLogicalError", "Revoked", "LOGICAL_KEY_REVOKED_ERROR"},
            {"OperationEnd", "OpLogicalError", "InvalidKey", "LOGICAL_INVALID_KEY_ERROR"},
            {"OperationEnd", "OpLogicalError", "CredentialNotFound", "LOGICAL_CREDENTIAL_NOT_FOUND_ERROR"},
            {"OperationEnd", "OpLogicalError", "CredentialDontMatch", "LOGICAL_CREDENTIAL_DONT_MATCH_ERROR"},
            {"OperationEnd", "OpLogicalError", "UnknownKeyType", "LOGICAL_UNKNOWN_KEY_TYPE_ERROR"},
            {"OperationEnd", "OpLogicalError", "DBError", "LOGICAL_DB_ERROR"},
            {"OperationEnd", "OpLogicalError", "Other", "LOGICAL_GENERIC_ERROR"},
            {"OperationEnd", "OpPhisicalError", "InvalidKey", "PHYSICAL_INVALID_KEY_ERROR"},
            {"OperationEnd", "OpPhisicalError", "UnknownKey", "PHYSICAL_UNKNOWN_KEY_ERROR"},
            {"OperationEnd", "OpPhisicalError", "DecodeError", "PHYSICAL_DECODE_ERROR"},
            {"OperationEnd", "OpPhisicalError", "Other", "PHYSICAL_GENERIC_ERROR"},
        };
        for (String[] c : cases) {
            // The message names the row's three inputs, so a failure shows which combination
            // broke.
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[3], outcome(c[0], c[1], c[2]));
        }
    }

    @Test
    public void firmwareReplyWithImageGoesToBootWithMd5AndData() throws Exception {
        // The reply carries AutoFwUpdate with a file name, an MD5 and the image as Base64.
        server.enqueue(new MockResponse().setBody(reply("SystemRemoteRequest", "<ns:Status>AutoFwUpdate</ns:Status>"
                + "<ns:Name>fw.hex</ns:Name><ns:MD5>0cc175b9c0f1b6a831c399e269772661</ns:MD5><ns:Data>YQ==</ns:Data>")));
        ValidationResultImpl res = new KeyValidationStepTask(key, device, phone, "0a1b").call();
        assertEquals("GO_TO_BOOT", res.getStatus().name());
        // getData pairs the MD5 first with the Data text second, passed on unchanged rather than
        // decoded.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", res.getData().getFirst());
        assertEquals("YQ==", res.getData().getSecond());
    }

    /** After the update reply, the round of the key's next message is answered before the reset. */
    @Test
    public void roundAfterTheFirmwareReplyIsAwaitedBeforeTheReset() throws Exception {
        // Two replies are queued: the update reply, then the round for the key's next message. The
        // second is delayed 500 ms, so a reset issued without waiting for it would be logged
        // before its send.
        server.enqueue(new MockResponse().setBody(reply("SystemRemoteRequest", "<ns:Status>AutoFwUpdate</ns:Status>"
                + "<ns:Name>fw.hex</ns:Name><ns:MD5>0cc175b9c0f1b6a831c399e269772661</ns:MD5><ns:Data>YQ==</ns:Data>")));
        server.enqueue(new MockResponse().setBody(reply("SystemRemoteRequest", "<ns:requestData>CAFE</ns:requestData>"))
                .setBodyDelay(500, TimeUnit.MILLISECONDS));
        StringBuilder log = new StringBuilder();
        // The key's next message is 0c0d; later reads get null from the empty deque.
        Deque<String> next = new ArrayDeque<>();
        next.add("0c0d");
        // This key shadows the field. Its first message is 0a1b, and sends and resets are written
        // to log in the order they happen.
        F9000Device key = new F9000Device("", null) {
            public String getLastResponse() { return "0a1b"; }
            public boolean isConnected() { return true; }
            public String readResponse() { return next.poll(); }
            public boolean sendHexData(String data) { log.append(" send ").append(data); return true; }
            public void reset() { log.append(" reset"); }
            public void requestStatus() { }
        };
        assertEquals("GO_TO_BOOT", new KeyValidationTask(key, device, phone).call().getStatus().name());
        // Traced: the first reply has no requestData and sends nothing, the second sends CAFE, and
        // only then does reset run.
        assertEquals(" send CAFE reset", log.toString());
    }

    /** A platform server that can't be reached gives the connection errors, not a reply's. */
    @Test
    public void unreachableServerGivesTheConnectionErrors() throws Exception {
        // With the server down, both tasks fail to connect instead of reading a reply.
        server.shutdown();
        try {
            new EncoderIdTask(device, phone).call();
            fail();
        } catch (KeyValidationException e) {
            // EncoderIdTask reports V364_UNREACHABLE for the refused connection, while
            // KeyValidationStepTask below reports V364_NO_CONNECTION.
            assertEquals(KeyErrorCode.V364_UNREACHABLE, e.getErrorCode());
        }
        try {
            new KeyValidationStepTask(key, device, phone, "0a1b").call();
            fail();
        } catch (KeyValidationException e) {
            assertEquals(KeyErrorCode.V364_NO_CONNECTION, e.getErrorCode());
        }
    }

    /** A validation round leaves no thread of its own running. */
    @Test
    public void validationRoundLeavesNoThreadBehind() throws Exception {
        // A snapshot of the live threads, so only threads started by the round are examined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        server.enqueue(new MockResponse().setBody(reply("SystemRemoteRequest", "<ns:Status>OperationEnd</ns:Status><ns:Result>OpSuccess</ns:Result>")));
        new KeyValidationStepTask(key, device, phone, "0a1b").call();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the "pool-" prefix used by the default thread factory of
            // Executors are checked. Each gets up to a second to finish and must then be dead.
            if (!before.contains(t) && t.getName().startsWith("pool-")) {
                t.join(1000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }

    /** Writes down the presenter hooks SdkCommandTask calls. */
    private static class Recorder extends KeyProcessor {
        String calls = "";
        public void onLocationPermissionRequired() { calls += " onLocationPermissionRequired"; }
        public void onPollingStopped() { calls += " onPollingStopped"; }
        public void onBluetoothDisabled() { calls += " onBluetoothDisabled"; }
        public void onGpsDisabled() { calls += " onGpsDisabled"; }
        public void onKeyIdReceived(String keyId) { calls += " onKeyIdReceived"; }
        public void setAutonomousMode(Boolean required, int connection) { calls += " setAutonomousMode"; }
        public void onFirmwareError(SdkErrorCode target) { calls += " onFirmwareError"; }
        public void onFirmwareRequested() { calls += " onFirmwareRequested"; }
        public void onSearchStarted() { calls += " onSearchStarted"; }
        public void onFirmwareStart() { calls += " onFirmwareStart"; }
        public void onFirmwareEnd() { calls += " onFirmwareEnd"; }
        public void onValidationSuccess() { calls += " onValidationSuccess"; }
        public void onFirmwareProgress(int totalSize, int uploaded) { calls += " onFirmwareProgress"; }
        public void onError(SdkErrorCode key) { calls += " " + key; }
    }
}
