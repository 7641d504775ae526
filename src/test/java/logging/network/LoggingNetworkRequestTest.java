/*
 * Sends one encoded event envelope through LoggingNetworkRequest to the local HTTPS StubServer and
 * checks what arrived: method, path, content type and the encoded body. The analytics URL comes
 * from a system property, which the test points at the server and clears afterwards.
 */
package logging.network;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import app.http.pinning.Recorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.event.EventEnvelope;
import logging.network.envelope.EncodedLoggingRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoggingNetworkRequestTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sendPostsJsonBodyToAnalyticsUrl() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (StubServer stub = StubServer.start(folder.getRoot().toPath())) {
            // The trailing slash matters: the payment_session_id value is appended straight after
            // it, giving the path /analytics/session-1.
            System.setProperty("logging.analytics.url", stub.baseUrl() + "/analytics/");
            EventEnvelope envelope = new EventEnvelope("SANDBOX", "token-1", "1.0", "10", "app", "req-1", "{}", 5L);
            envelope.setExceptions(new ArrayList<>());
            Recorder recorder = new Recorder();
            new LoggingNetworkRequest(executor).send(new EncodedLoggingRequest(envelope),
                    Collections.singletonMap("payment_session_id", "session-1"), recorder, () -> true);
            assertEquals(Arrays.asList("start", "response", "finish"), recorder.await());

            StubServer.Received got = stub.received().get(0);
            assertEquals("POST /analytics/session-1 application/json",
                    got.method + " " + got.path + " " + got.headers.get("Content-type").get(0));
            // The body is a JSON object whose data field is Base64 without line wraps of the
            // envelope's JSON, so decoding it yields the token given to the constructor.
            String data = new JSONObject(got.body).getString("data");
            assertEquals("token-1", new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP))).getString("token"));
        } finally {
            // Clearing the property keeps the server URL from leaking into other tests in the same
            // JVM.
            System.clearProperty("logging.analytics.url");
            executor.shutdownNow();
        }
    }
}
