/*
 * Starts the platform server once for the whole test run. ensureRunning first probes port 8080;
 * only if nothing accepts does it launch the server as a child JVM from its single source file,
 * with output logged to a file under target, and a shutdown hook destroys that process. It then
 * polls until the port answers.
 */
package com.cyvotia.app367219;

import java.io.File;
import java.net.Socket;

/**
 * Starts the platform server stand-in (stubs/server) on localhost:8080 for the tests, once per
 * test run, unless one already answers there. It stops with the test JVM.
 */
public final class TestServer {
    public static final String HOST = "http://localhost:8080";
    public static final File STORE = new File("target/platform-server");

    /**
     * Synchronized, so two test threads cannot both start a server.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (answers()) {
            return;
        }
        // The JVM running the tests launches the server as a single source file.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/server/PlatformServer.java", "stubs/server/data", STORE.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/platform-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits at most 300 × 100 ms = 30 s and returns even if the server never answers; the
        // tests then fail on what the app shows.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        // Any accepted connection counts as running; nothing is sent.
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
