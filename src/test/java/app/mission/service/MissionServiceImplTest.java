/*
 * Exercises MissionServiceImpl against a MockWebServer. setUp builds the service over a Retrofit
 * MissionApi that shares the service's Jackson mapper, each test queues canned JSON replies, and
 * each callback result becomes a string in a CompletableFuture that the test waits on for up to
 * five seconds. The Retrofit base URL is not the host these tests reach: the requests arrive at
 * the mock server, whose address goes into each request object as its lsa address. Replies are
 * queued before the call, then taken back in order with takeRequest so the test can check method,
 * path and query.
 */
package app.mission.service;

import app.mission.api.MissionApi;
import app.request.EncoderRequest;
import app.request.MissionRequest;
import app.res.Callback;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** MissionServiceImpl against a stand-in mission server; the mapper is set up as NetworkModule does. */
public class MissionServiceImplTest {

    private MockWebServer server;
    private MissionServiceImpl service;
    private String lsa;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server URL ends in "/", and the regex strips that one trailing slash, so lsa carries
        // none.
        lsa = server.url("/").toString().replaceAll("/$", "");
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // The first test's reply has an "extra" field, so unknown properties must not make
        // deserialization fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MissionApi api = new Retrofit.Builder().baseUrl("https://mobile.service.example/")
                .addConverterFactory(JacksonConverterFactory.create(mapper)).build().create(MissionApi.class);
        // The service gets the same mapper as the converter, so JSON is read the same way on both
        // paths.
        service = new MissionServiceImpl(api, mapper);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** "ok:" plus the result, or "error:" plus the error text. */
    private static <T> Callback<T> into(CompletableFuture<String> outcome) {
        // Both callbacks complete the same future, so whichever fires first fixes the outcome and
        // CompletableFuture ignores any later completion.
        return new Callback<T>() {
            public void onResult(T result) { outcome.complete("ok:" + result); }
            public void onError(String error) { outcome.complete("error:" + error); }
        };
    }

    /**
     * Six fields are set, and the first test expects exactly six query parameter names, with MC
     * carrying the mission code M7.
     */
    private MissionRequest mission() {
        MissionRequest request = new MissionRequest();
        request.setLsaAddress(lsa);
        request.setAccount("acc1");
        request.setKeySerial("1234");
        request.setMissionCode("M7");
        request.setUserCode("U1");
        request.setLanguage("en");
        return request;
    }

    @Test
    public void codeZeroIsSuccessAndTheRequestCarriesItsParameters() throws Exception {
        // Code "0" plus an undeclared field: success is reported as onResult(true), which becomes
        // "ok:true".
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"extra\":1}"));
        CompletableFuture<String> outcome = new CompletableFuture<>();
        service.requestMission(mission(), into(outcome));
        assertEquals("ok:true", outcome.get(5, TimeUnit.SECONDS));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("/MyCalnolixAPI-missionRequest.go", sent.getRequestUrl().encodedPath());
        // A TreeSet sorts the names, so the check does not depend on the order of the query
        // string.
        assertEquals("[ACC, LANG, MC, PWD, SN, UC]", new TreeSet<>(sent.getRequestUrl().queryParameterNames()).toString());
        assertEquals("M7", sent.getRequestUrl().queryParameter("MC"));
    }

    @Test
    public void errorCodeGivesItsText() throws Exception {
        // A nonzero code such as "-3" goes to onError with the reply's "error" text, not the code.
        server.enqueue(new MockResponse().setBody("{\"code\":\"-3\",\"error\":\"No mission for this key\"}"));
        CompletableFuture<String> outcome = new CompletableFuture<>();
        service.endMission(mission(), into(outcome));
        assertEquals("error:No mission for this key", outcome.get(5, TimeUnit.SECONDS));
        assertEquals("/MyCalnolixAPI-missionEnd.go", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void masterAddressIsTheUrlAndNullOn404() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"url\":\"http://127.0.0.1:9/\"}"));
        // The second reply is a bare 404, and the loop's second round expects onResult(null),
        // which gives "ok:null", rather than onError.
        server.enqueue(new MockResponse().setResponseCode(404));
        EncoderRequest request = new EncoderRequest();
        request.setLsaAddress(lsa);
        request.setLsaAccount("acc1");
        for (String expected : new String[] {"ok:http://127.0.0.1:9/", "ok:null"}) {
            CompletableFuture<String> outcome = new CompletableFuture<>();
            service.getMasterIpAddress(request, into(outcome));
            assertEquals(expected, outcome.get(5, TimeUnit.SECONDS));
            RecordedRequest sent = server.takeRequest();
            // getPath includes the query, so ACC=acc1 must be the only parameter sent.
            assertEquals("/MyCalnolixAPI-getMasterIPAddress.go?ACC=acc1", sent.getPath());
        }
    }
}
