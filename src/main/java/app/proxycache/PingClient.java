/*
 * Checks that the local cache proxy answers, and writes the proxy's side of that exchange. ping
 * submits GETs of /ping, sent directly and not through any system proxy, to a single daemon thread
 * and waits on each with a timeout that doubles per attempt. Only a body of exactly "ping ok"
 * counts as success. On the serving side, isPingRequest recognises the decoded path and
 * respondPing writes the matching fixed response to the socket.
 */
package app.proxycache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Checks that the cache proxy answers: a GET of http://host:port/ping through the proxy itself,
 * which answers "ping ok".
 */
public class PingClient {

    private static final ProxyLogger LOG = ProxyLogger.create("PingClient");
    private static final String PING_REQUEST = "ping";
    private static final String PING_RESPONSE = "ping ok";

    /**
     * Every attempt runs on this one daemon thread, so it never keeps the process alive. An
     * attempt still running after its wait has timed out delays the next one queued behind it.
     */
    private final ExecutorService pingExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PingClient");
        thread.setDaemon(true);
        return thread;
    });
    private final String host;
    private final int port;

    public PingClient(String host, int port) {
        this.host = Checks.requireNonNull(host);
        this.port = port;
    }

    /**
     * Up to maxAttempts pings, the wait doubling from startTimeoutMs.
     */
    public boolean ping(int maxAttempts, int startTimeoutMs) {
        int timeout = startTimeoutMs;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            try {
                Future<Boolean> result = pingExecutor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return pingOnce();
                    }
                });
                // A true answer ends the loop at once; a false answer, a timeout or any exception
                // falls through to the next try. Example: 3 attempts starting at 70 ms wait up to
                // 70, 140 and 280 ms.
                if (result.get(timeout, TimeUnit.MILLISECONDS)) {
                    return true;
                }
            } catch (Exception e) {
                LOG.warn("Ping attempt " + attempt + " failed: " + e);
            }
            timeout *= 2;
        }
        LOG.warn("Proxy at " + host + ":" + port + " does not answer pings");
        return false;
    }

    public boolean isPingRequest(String decodedUri) {
        return PING_REQUEST.equals(decodedUri);
    }

    public void respondPing(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        byte[] body = PING_RESPONSE.getBytes("UTF-8");
        // Content-Length is the UTF-8 byte count of the body, 7 for "ping ok", so the client knows
        // where the body ends.
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                + "\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private boolean pingOnce() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://" + host + ":" + port + "/" + PING_REQUEST);
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[64];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // Any other body, an HTTP error status surfacing as IOException, or a connection
            // failure counts as a failed ping.
            return PING_RESPONSE.equals(body.toString("UTF-8"));
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
