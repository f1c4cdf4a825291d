/*
 * Sends GET requests through the shared HttpServiceAdapter. One goes to the stub with an explicit
 * port, an escaped path and a query. Two go to a throwaway local server that either closes at once
 * or cuts the body short, and both must end in onError with the same message.
 */
package com.ixvetia.vmall.sdk.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.common.adapter.HttpServiceAdapter;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The adapter and ConnectionTask under every job: the url as it is sent, and failed connections. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceAdapterTest extends StubTestSupport {

    /**
     * Only method and url are set; the Reply returns at once and callers wait on it.
     */
    private static Reply get(String url) {
        ServiceRequest request = new ServiceRequest();
        request.setMethod("GET");
        request.setUrl(url);
        Reply reply = new Reply();
        HttpServiceAdapter.getHttpServiceAdapterInstance().loadHttpRequest(request, reply);
        return reply;
    }

    @Test
    public void aUrlKeepsItsPortQueryAndEscapes() throws Exception {
        Reply reply = get("https://api.servicehub.example:443/auth/imax%5Ftoken?app_id=app%20id&app_key=key");
        assertEquals("0", reply.awaitJson().getString("ret"));
    }

    /** Each connection gets the reply's bytes once its request head is read, then is closed. */
    private static String failedRequest(final String reply) throws Exception {
        // Port 0 takes any free port on loopback; closing the server at the end makes accept
        // throw, which ends the serving thread.
        try (final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        // Skips header lines up to the blank one that ends the request head.
                        while (!in.readLine().isEmpty()) {
                        }
                        socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            // Daemon, so the serving thread cannot keep the JVM alive.
            serve.setDaemon(true);
            serve.start();
            Reply result = get("http://localhost:" + server.getLocalPort() + "/news").await();
            assertNull(result.complete);
            return result.error;
        }
    }

    @Test
    public void aDroppedConnectionOrACutBodyEndsInOnError() throws Exception {
        // An empty reply closes the connection with no status line at all.
        assertEquals("http conntect error", failedRequest(""));
        // The header promises 100 bytes, but only 7 arrive before the close.
        assertEquals("http conntect error", failedRequest("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"ret\":"));
    }
}
