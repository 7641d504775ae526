/*
 * Drives every BaseHttpRequest subclass against a local StubServer started on a temporary folder,
 * wrapping each send in a NetworkRequest with a Recorder as its listener. request() builds the
 * NetworkRequest with a fixed online answer, and send() executes it against the stub and returns
 * the recorder. Each test then compares the recorded event order with what the stub received. A
 * fresh stub per test keeps the received() counts starting at zero.
 */
package app.http.pinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.JsonConvertible;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * The event order of a send that got a successful response.
     */
    private static final List<String> OK = Arrays.asList("start", "response", "finish");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A cached pool lets the four refused sends retry at the same time, and shutdownNow in
     * tearDown interrupts any that are still waiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        stub.close();
        executor.shutdownNow();
    }

    /**
     * Returns fresh instances in a fixed order, so the fourth send in each loop is the
     * SslPinnedPostRequest.
     */
    private static BaseHttpRequest[] allApis() {
        return new BaseHttpRequest[]{new GetApi(), new PostApi(), new DeleteApi(), new SslPinnedPostRequest()};
    }

    private static JsonConvertible body(String key, String value) {
        return new JsonConvertible() {
            // toJSON is built from toMap, so both forms of the body agree.
            @Override public JSONObject toJSON() { return new JSONObject(toMap()); }
            @Override public Map<String, String> toMap() { return Collections.singletonMap(key, value); }
        };
    }

    /** A request as the program's NetworkRequest subclasses make it. */
    private NetworkRequest request(BaseHttpRequest api, Recorder recorder, boolean online) {
        NetworkRequest request = new NetworkRequest("test", ContentType.APPLICATION_JSON, api, executor) {
            @Override public String getDescription() { return "test"; }
        };
        request.setResponseListener(recorder);
        request.setNetworkChecks(() -> online);
        return request;
    }

    private Recorder send(BaseHttpRequest api, String path, JsonConvertible body, Set<String> pins, boolean online) {
        Recorder recorder = new Recorder();
        request(api, recorder, online).execute(stub.baseUrl() + path, body, Collections.emptyMap(), true, pins);
        return recorder;
    }

    @Test
    public void getSendsItsBodyAsQuery() throws Exception {
        folder.newFile("banks");
        assertEquals(OK, send(new GetApi(), "/banks", body("q", "x y&z"), new HashSet<>(), true).await());
        StubServer.Received got = stub.received().get(0);
        // The body becomes a form-encoded query, with space turned into + and & into %26, so x y&z
        // arrives as q=x+y%26z rather than being split into two parameters.
        assertEquals("GET /banks q=x+y%26z", got.method + " " + got.path + " " + got.query);
    }

    @Test
    public void deleteReachesServer() throws Exception {
        // The DELETE is sent with a null body, and the stub's OK JSON comes back as the response
        // bytes.
        Recorder recorder = send(new DeleteApi(), "/items/7", null, new HashSet<>(), true);
        assertEquals(OK, recorder.await());
        assertEquals("{\"status\":\"OK\"}", new String(recorder.body));
        assertEquals("DELETE /items/7", stub.received().get(0).method + " " + stub.received().get(0).path);
    }

    /** A wrong pin fails every attempt before anything is sent, so retries run out (about 8 s). */
    @Test
    public void pinnedRequestsAreSentOnlyWhenPinMatches() throws Exception {
        folder.newFile("pay");
        Set<String> pin = Collections.singleton(stub.publicKeyPin());
        for (BaseHttpRequest api : allApis()) {
            // Each send is awaited before the next starts, so the stub records them in allApis
            // order and index 3 below holds the SslPinnedPostRequest body.
            assertEquals(api.getTag(), OK, send(api, "/pay", body("amount", "10"), pin, true).await());
        }
        assertEquals("{\"amount\":\"10\"}", stub.received().get(3).body);

        // A pin that is not the stub's key. All four sends start before any is awaited, and each
        // must give up with errorAfterRetry; the stub count staying at four shows that no refused
        // attempt reached the server.
        Set<String> otherPin = Collections.singleton("47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=");
        List<Recorder> refused = new ArrayList<>();
        for (BaseHttpRequest api : allApis()) {
            refused.add(send(api, "/pay", body("amount", "10"), otherPin, true));
        }
        for (Recorder recorder : refused) {
            assertEquals(Arrays.asList("start", "errorAfterRetry", "finish"), recorder.await());
        }
        assertEquals(4, stub.received().size());
    }

    @Test
    public void errorStatusGoesToOnErrorWithoutRetry() throws Exception {
        // Status 500 must produce one error callback carrying the stub's error body, and four
        // received requests for four sends shows that none was retried.
        stub.respondWith("/fail", 500);
        for (BaseHttpRequest api : allApis()) {
            Recorder recorder = send(api, "/fail", body("k", "v"), new HashSet<>(), true);
            assertEquals(api.getTag(), Arrays.asList("start", "error", "finish"), recorder.await());
            assertEquals("{\"status\":\"ERROR\"}", new String(recorder.body));
        }
        assertEquals(4, stub.received().size());
    }

    @Test
    public void offlineGoesToOnNetworkNotConnected() throws Exception {
        for (BaseHttpRequest api : allApis()) {
            // With the network check returning false, each api reports offline and nothing is
            // sent.
            Recorder recorder = send(api, "/x", body("k", "v"), new HashSet<>(), false);
            assertEquals(api.getTag(), Arrays.asList("start", "offline", "finish"), recorder.await());
        }
        assertTrue(stub.received().isEmpty());
    }

    /** Each api fails on a closed port and waits to retry; cancel ends it before the next attempt. */
    @Test
    public void cancelStopsRetrying() throws Exception {
        int port;
        // Binding port 0 picks a free loopback port, and closing the socket at once leaves nothing
        // listening there, so every attempt fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Recorder[] recorders = new Recorder[4];
        BaseHttpRequest[] apis = allApis();
        for (int i = 0; i < apis.length; i++) {
            recorders[i] = new Recorder();
            NetworkRequest request = request(apis[i], recorders[i], true);
            request.execute("https://localhost:" + port + "/x", body("k", "v"));
            // Cancel is called only after onStart, so it reaches a request that is already running
            // rather than one not yet begun.
            assertTrue(recorders[i].started.await(5, TimeUnit.SECONDS));
            request.cancel();
        }
        for (int i = 0; i < apis.length; i++) {
            assertEquals(apis[i].getTag(), Arrays.asList("start", "cancelled", "finish"), recorders[i].await());
        }
    }
}
