/*
 * Runs the Python media-center server as a child process for the tests and reads back what the app
 * sent it. start() reuses any server that already accepts connections on port 8089; otherwise it
 * launches the script with python3, sends all output to target/mediacenter.log and polls until the
 * port opens. get() lets a test fetch a path with the token query parameter added.
 */
package com.galvimex.andpreussenmunster;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the media-center stand-in (stubs/mediacenter/server.py) once for the test run, on the
 * address the app's base-URL resources name.
 */
public final class MediaCenterStandIn {

    /**
     * Must match the port passed to the script and the one answers() probes.
     */
    public static final String BASE = "http://127.0.0.1:8089";
    private static Process process;

    private MediaCenterStandIn() {
    }

    /**
     * Synchronized so that two callers cannot both find the port closed and launch two servers.
     */
    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        process = new ProcessBuilder("python3", new File("stubs/mediacenter/server.py").getAbsolutePath(), "--port", "8089")
                .redirectErrorStream(true).redirectOutput(new File("target/mediacenter.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Up to 100 probes 100 ms apart, so the server gets about ten seconds to bind before the
        // final check throws.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("media-center stand-in did not start, see target/mediacenter.log");
        }
    }

    private static boolean answers() {
        // A TCP connect is the only readiness test; no HTTP request is made, and the socket closes
        // at once.
        try (Socket ignored = new Socket("127.0.0.1", 8089)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The body of a GET on the stand-in, for checking what the app sent it.
     */
    public static String get(String path) throws Exception {
        // The token is joined with "&" when the path already has a query and with "?" otherwise:
        // "/a?x=1" gets "&auth_token=…" and "/a" gets "?auth_token=…".
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path + (path.contains("?") ? "&" : "?")
                + "auth_token=preussen-token").openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
