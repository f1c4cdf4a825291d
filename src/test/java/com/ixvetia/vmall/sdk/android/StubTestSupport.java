/*
 * Gives each test class a service on local port 443 and each test a fresh token. The class-level
 * hook probes the port and, if needed, launches the stub and polls until it answers; the per-test
 * hook then runs CommonService.init through a Reply. Reply turns the SDK's callbacks into a
 * blocking wait that fails the test after 30 seconds or on an error.
 */
package com.ixvetia.vmall.sdk.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.entry.CommonService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts stubs/ServiceStub.java as a separate process when 127.0.0.1:443 does not answer (and
 * stops it when the JVM ends), and plays the app's part around the SDK's callbacks. Tests that
 * extend it have the stub and, before each test, a token from CommonService.init.
 */
public abstract class StubTestSupport {

    protected String token;

    @Before
    public void initToken() throws Exception {
        token = init();
    }

    @BeforeClass
    public static synchronized void startStub() throws Exception {
        // A port that already answers, from an earlier class or a stub started elsewhere, is used
        // as is; no process is then owned or stopped here.
        if (answers()) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        Process stub = new ProcessBuilder(java, "stubs/ServiceStub.java").inheritIO().start();
        // Nothing else stops the child, so the hook destroys it when the JVM ends.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Polls up to 300 times at 100 ms, about 30 seconds plus connect waits; if the stub never
        // answers, nothing fails here and the tests fail on their own calls.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // Any connection within 500 ms counts; nothing is sent, and the socket closes at once.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Grants the host's permission, then runs CommonService.init and returns the token. */
    public static String init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Reply reply = new Reply();
        CommonService.getInstance().init(app, "app-id", "app-key", reply);
        return reply.awaitComplete();
    }

    /** A ServiceCallback that a test waits on. */
    public static class Reply implements ServiceCallback {
        /**
         * The first of onComplete or onError releases await; a later callback only overwrites its
         * field.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile String complete;
        public volatile String error;

        @Override
        public void onComplete(String result) {
            complete = result;
            done.countDown();
        }

        @Override
        public void onError(String errorMsg) {
            error = errorMsg;
            done.countDown();
        }

        public Reply await() throws InterruptedException {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("no callback");
            }
            return this;
        }

        public String awaitComplete() throws InterruptedException {
            await();
            assertNull("onError: " + error, error);
            assertNotNull(complete);
            return complete;
        }

        public JSONObject awaitJson() throws Exception {
            return new JSONObject(awaitComplete());
        }
    }
}
