/*
 * Checks that the OkHttp client built by NetworkModule writes no request or response content to
 * java.util.logging. A handler collects every message under OkHttpClient's logger while one
 * getMasterIpAddress call runs against a MockWebServer. Only messages holding the sent account
 * value or the returned address are kept, and the test asserts that none remain.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import static org.junit.Assert.assertEquals;

import app.mission.api.MissionApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

/** The client NetworkModule builds for the mission API. */
public class NetworkModuleTest {

    /** A call's parameters and its reply reach no log. */
    @Test
    public void aCallLeavesItsParametersAndReplyOutOfTheLog() throws Exception {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        try (MockWebServer server = new MockWebServer()) {
            // The queued body carries an address different from the server's own, so finding it in
            // a message can only come from the reply.
            server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"url\":\"http://127.0.0.1:9\"}"));
            NetworkModule module = new NetworkModule();
            MissionApi api = module.createApiService(module.createRetrofit(module.createOkHttpClient(), module.createObjectMapper()));
            api.getMasterIpAddress(server.url("/MyCalnolixAPI-getMasterIPAddress.go").toString(),
                    Collections.singletonMap("ACC", "DEMO")).execute();
        } finally {
            // Removing the handler in finally keeps it off the shared logger for later tests, even
            // if the call throws.
            okhttp.removeHandler(handler);
        }
        logged.removeIf(message -> !message.contains("DEMO") && !message.contains("127.0.0.1:9"));
        assertEquals(Collections.emptyList(), logged);
    }
}
