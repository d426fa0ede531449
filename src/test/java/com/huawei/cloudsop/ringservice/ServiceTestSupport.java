/*
 * Starts the ring service lazily, once per test JVM, and sends HTTP requests to it over loopback.
 * The first call to service() sets the system properties for the port and the data folders, then
 * starts the service. uri() calls service(), so get() and post() start the service on demand and
 * always target the port it actually bound.
 */
package com.huawei.cloudsop.ringservice;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Starts the service once per test JVM, as RingServiceMain does, on a free port with its folders under target/, and
 * calls it over HTTP.
 */
public final class ServiceTestSupport {
    /**
     * One client is shared by all tests. The 10-second limit covers only opening the connection;
     * send() gives each whole request two minutes.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private static RingServiceMain service;

    private ServiceTestSupport() {
    }

    /** The running service, started on first use. */
    public static synchronized RingServiceMain service() throws Exception {
        if (service == null) {
            // Port 0 leaves the choice of a free port open, which is why uri() reads the real port
            // back through getPort() instead of using a fixed number.
            System.setProperty("server.port", "0");
            System.setProperty("app.home", "target/test-run/ringservice");
            System.setProperty("odae.datasets", "target/test-run/odae");
            System.setProperty("hfs.server.root", "target/test-run/hfs");
            service = RingServiceMain.start();
        }
        return service;
    }

    public static HttpResponse<String> get(String pathAndQuery) throws Exception {
        return send(HttpRequest.newBuilder(uri(pathAndQuery)).GET());
    }

    public static HttpResponse<String> post(String pathAndQuery, String json) throws Exception {
        return send(HttpRequest.newBuilder(uri(pathAndQuery)).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    private static URI uri(String pathAndQuery) throws Exception {
        return URI.create("http://127.0.0.1:" + service().getPort() + pathAndQuery);
    }

    private static HttpResponse<String> send(HttpRequest.Builder builder) throws IOException, InterruptedException {
        return CLIENT.send(builder.timeout(Duration.ofMinutes(2)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
