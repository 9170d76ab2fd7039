/*
 * Launches the stub server with the running JVM's own java binary on a port found free, polls that
 * port until a connection succeeds, and then publishes the http base URL that tests point the app
 * at.
 */
package com.calnolix.lsatuymk;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs stubs/server/StubServer.java (the README's start command) on a free port of 127.0.0.1 for a
 * test; close() stops it.
 */
public class StubServerProcess implements AutoCloseable {

    public final String address;
    private final Process process;

    public StubServerProcess() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port, which is read here and released so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Server output and errors both go to target/stub-server.log, which FirmwareUpdateJobTest
        // reads back.
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(port),
                "stubs/server/data.properties").redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                // There are up to 301 attempts 100 ms apart, about 30 s, before the last
                // connection error is rethrown.
                if (i == 300) throw notYet;
                Thread.sleep(100);
            }
        }
        address = "http://127.0.0.1:" + port;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
