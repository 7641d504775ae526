/*
 * Stand-in server (not the real services): one small local HTTPS server on a loopback port that
 * takes the place of the image CDN, the analytics receiver and the gateway's order-status
 * service, which cannot be reached here. It serves files from a folder for GET, answers POST and
 * DELETE with 200 and keeps every request it received, answers an order's status (unpaid until
 * markPaid), and can be told to answer a path with another status. Its certificate is the
 * self-signed localhost key in stubs/localhost.p12 (password "changeit"), trusted by the tests and
 * the example through javax.net.ssl.trustStore.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements AutoCloseable {

    /** Orders are answered under this path: {@code <base>/orders/<orderId>}. */
    public static final String ORDERS_PATH = "/orders/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpsServer server;
    private final Path files;
    private final KeyStore keyStore;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> statusOverrides = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private StubServer(Path files) throws Exception {
        this.files = files;
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath().toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on a free loopback port, serving GETs from {@code files}. */
    public static StubServer start(Path files) throws Exception {
        return new StubServer(files);
    }

    /** The keystore beside this source tree: stubs/localhost.p12. */
    public static Path keyStorePath() {
        Path here = Paths.get("stubs", "localhost.p12");
        return Files.exists(here) ? here : Paths.get("..", "stubs", "localhost.p12");
    }

    /** {@code https://localhost:<port>}, with no trailing slash. */
    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** The pin of the server's key: Base64 of the SHA-256 of its encoded public key. */
    public String publicKeyPin() throws Exception {
        Certificate cert = keyStore.getCertificate(keyStore.aliases().nextElement());
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(cert.getPublicKey().getEncoded());
        return Base64.getEncoder().encodeToString(hash);
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Answers every request whose path starts with {@code pathPrefix} with {@code status}. */
    public void respondWith(String pathPrefix, int status) {
        statusOverrides.put(pathPrefix, status);
    }

    /** From now on the order's status is PAID. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        received.add(new Received(method, path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8)));

        for (Map.Entry<String, Integer> override : statusOverrides.entrySet()) {
            if (path.startsWith(override.getKey())) {
                send(exchange, override.getValue(), "{\"status\":\"ERROR\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.startsWith(ORDERS_PATH)) {
            String orderId = path.substring(ORDERS_PATH.length());
            String status = paidOrders.contains(orderId) ? "PAID" : "ACTIVE";
            send(exchange, 200, ("{\"order_id\":\"" + orderId + "\",\"order_status\":\"" + status + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            Path file = files.resolve(path.substring(1)).normalize();
            if (file.startsWith(files) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else {
            send(exchange, 200, "{\"status\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
