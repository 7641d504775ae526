/*
 * Shared base for HTTPS requests that holds the timeouts, the cancel flag, the body-logging switch
 * and the set of pinned public-key hashes that subclasses read while sending. A subclass opens an
 * HttpsURLConnection, calls logRequest, then connectAndVerifyPins. When pins are set, that method
 * runs verifyPin, which gets the platform-validated chain through X509TrustManagerExtensions and
 * looks up the Base64 SHA-256 of the first certificate's encoded public key in pinnedHashes.
 * Responses are drained with readStream and logged with logResponse, and getTag supplies the tag
 * for every log line.
 */
package app.http.pinning;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class BaseHttpRequest {


    // timeouts
    final static int readTimeout = RequestDefaults.defaultTimeoutMillis;
    /**
     * Subclasses pass this to setConnectTimeout; the read timeout takes its value from a different
     * default.
     */
    final static int connectTimeout = RequestDefaults.maxTimeoutMillis;

    /**
     * Volatile so that a write made by cancel() is visible to the send loop, which reads the flag
     * at the top of each attempt.
     */
    volatile boolean cancelled = false;
    /**
     * When false, request bodies are left out of both the Body line and the curl line; response
     * bodies are still logged by logResponse.
     */
    boolean logBody = true;
    /**
     * Holds Base64 SHA-256 digests of encoded public keys without the "sha256/" prefix; while
     * empty, connectAndVerifyPins skips pinning entirely.
     */
    final Set<String> pinnedHashes = new HashSet<>();

    /**
     * Builds a one-line curl equivalent of the request for verbose logs; only the first value of
     * each header is used, and --data-raw is added only when the payload is non-null and logBody
     * is true.
     */
    private void logCurlCommand(String url, HttpMethod method, Map<String, List<String>> headers, String payload) {
        final StringBuilder curlLog = new StringBuilder();
        curlLog.append("curl --location --request ").append(method.name()).append(" '").append(url).append("' ");

        for (final Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!header.getValue().isEmpty() && header.getValue().size() > 0) {
                curlLog.append("--header ").append("'").append(header.getKey()).append(":").append(header.getValue().get(0)).append("' ");
            }
        }
        if (payload != null && logBody) {
            curlLog.append("--data-raw ").append("'").append(payload).append("'");
        }
        Logger.getInstance().verbose(getTag(), curlLog + "");
    }

    /**
     * Copies the stream into memory in reads of up to 1024 bytes until read returns -1. A failure
     * while reading is logged rather than rethrown, so the caller gets whatever bytes arrived
     * before it.
     */
    byte[] readStream(final InputStream is) throws IOException {
        try (final ByteArrayOutputStream bo = new ByteArrayOutputStream()) {
            try {
                final byte[] buffer = new byte[1024];
                for (int i; (i = is.read(buffer, 0, buffer.length)) != -1; ) {

                    // Write the buffer into the Output stream
                    bo.write(buffer, 0, i);
                }
            } catch (final Exception ex) {
                Logger.getInstance().error(getTag(), ex.getMessage());
            } finally {
                // The input stream is closed here on success and failure alike, but only when it
                // is non-null.
                if (is != null)
                    is.close();

                bo.close();
            }

            return bo.toByteArray();
        }
    }

    /**
     * Initialising with a null KeyStore makes the factory use the platform's default trust
     * anchors; the first X509TrustManager offered is wrapped so that checkServerTrusted can return
     * the chain it built.
     */
    private X509TrustManagerExtensions createTrustManagerExtensions() throws NoSuchAlgorithmException, KeyStoreException, SSLException {
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (final TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }

        return new X509TrustManagerExtensions(trustManager);
    }

    /**
     * Copies the peer certificates into a typed X509Certificate array and has the platform
     * validate them for the URL's host, returning the ordered chain used for verification. Any
     * failure is rethrown as SSLException, so callers handle a single exception type.
     */
    private List<X509Certificate> getVerifiedChain(HttpsURLConnection connection, X509TrustManagerExtensions trustManagerExt) throws SSLException {
        final Certificate[] peerCerts = connection.getServerCertificates();
        final X509Certificate[] x509Certs = Arrays.copyOf(peerCerts, peerCerts.length, X509Certificate[].class);
        final String host = connection.getURL().getHost();

        try {
            return trustManagerExt.checkServerTrusted(x509Certs, "RSA", host);
        } catch (final Exception e) {
            throw new SSLException(e);
        }
    }

    /**
     * Returns normally only when the first certificate of the verified chain has a public key
     * whose hash is in pinnedHashes; every other path ends in an exception. The lookup uses the
     * bare Base64 digest, while the "sha256/"-prefixed form appears only in the failure message.
     */
    void verifyPin(HttpsURLConnection connection) throws SSLException, NoSuchAlgorithmException, KeyStoreException {
        final X509TrustManagerExtensions trustManagerExt = createTrustManagerExtensions();
        String peerCertificate;
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final List<X509Certificate> verifiedCertificates = getVerifiedChain(connection, trustManagerExt);
            // Stays empty when the chain is null or empty, so the failure message then lists no
            // certificate.
            peerCertificate = "";
            if (verifiedCertificates != null && !verifiedCertificates.isEmpty()) {
                final X509Certificate cert = verifiedCertificates.get(0);
                final byte[] publicKey = cert.getPublicKey().getEncoded();
                digest.update(publicKey, 0, publicKey.length);
                final String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                // Records the computed pin and subject so that a failure message shows the value
                // that was expected in the pin set.
                peerCertificate = "sha256/" + pin + " : " + cert.getSubjectDN().toString() + "\n";

                // Only the first certificate's key is compared; keys further up the chain are
                // never matched against the pins.
                if (this.pinnedHashes.contains(pin)) {
                    return;
                }
            }

        } catch (final Exception e) {
            throw new SSLException(e);
        }
        // Reached on a hash miss or an empty chain; it is thrown outside the try block so it is
        // not rewrapped as a plain SSLException.
        throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:\n" + peerCertificate);
    }

    /**
     * Connects, then checks the pins when any are set. It runs before the body is sent, so request
     * data never reaches a server that fails the pin. With no pins only the platform's own TLS
     * checks apply.
     */
    void connectAndVerifyPins(HttpsURLConnection connection) throws IOException, NoSuchAlgorithmException, KeyStoreException {
        connection.connect();
        if (!pinnedHashes.isEmpty()) {
            verifyPin(connection);
        }
    }

    abstract String getTag();

    /**
     * When offline, this reports onNetworkNotConnected and then onFinish and returns true, so the
     * caller must stop without calling onFinish again; when connected it calls nothing and returns
     * false.
     */
    boolean rejectIfOffline(NetworkChecks networkChecks, HttpCallback callback) {
        if (!networkChecks.isNetworkConnected()) {
            callback.onNetworkNotConnected();
            callback.onFinish();
            return true;
        }
        return false;
    }

    /**
     * Logs the method and URL, then each header (several values are printed as a bracketed list),
     * then the encoded body for non-GET requests with data, then a curl line and an END marker. It
     * must run before connecting, because getRequestProperties can no longer be read once the
     * connection is made.
     */
    protected void logRequest(String url, ContentType contentType, JsonConvertible postData, HttpsURLConnection connection, HttpMethod type) {
        // Log download started
        Logger.getInstance().info(getTag(), String.format("--> %s %s", type.name(), url));

        // Stays null for GET requests or when there is no body, which makes the curl line omit
        // --data-raw.
        String data = null;
        final Map<String, List<String>> headers = connection.getRequestProperties();
        for (final String header : headers.keySet()) {
            final List<String> listOfValues = headers.get(header);
            if (listOfValues.size() != 0) {
                final String value = listOfValues.size() > 1 ? Arrays.toString(headers.get(header).toArray()) : listOfValues.get(0);
                Logger.getInstance().info(getTag(), String.format("%s: %s", header, value));
            }
        }

        try {
            // Log postData (if any)
            if (postData != null && type != HttpMethod.GET) {
                // The body is encoded here only for logging; the sender encodes it again when
                // writing.
                data = new String(contentType.getEncoder().encodeBody(postData));
                if (logBody) {
                    Logger.getInstance().info(getTag(), String.format("Body: %s", data));
                }
            }
            logCurlCommand(url, type, headers, data);
        } catch (Exception e) {
            Logger.getInstance().info(getTag(), e.getMessage());
            logCurlCommand(url, type, headers, data);
        }
        Logger.getInstance().info(getTag(), "--> END " + type.name());
    }

    /**
     * Logs the status code, reason phrase and URL, every response header, the whole body decoded
     * with the platform default charset, and an END marker.
     */
    void logResponse(String url, byte[] responseBytes, int statusCode, HttpsURLConnection connection, HttpMethod httpMethod) throws IOException {
        Logger.getInstance().info(getTag(), String.format("<-- %s %s %s", statusCode, connection.getResponseMessage(), url));
        final Map<String, List<String>> headers = connection.getHeaderFields();
        for (final String header : headers.keySet()) {
            final List<String> listOfValues = headers.get(header);
            if (listOfValues.size() != 0) {
                final String value = listOfValues.size() > 1 ? Arrays.toString(headers.get(header).toArray()) : listOfValues.get(0);
                Logger.getInstance().info(getTag(), String.format("%s: %s", header, value));
            }
        }
        Logger.getInstance().info(getTag(), String.format("Response Body: %s", new String(responseBytes)));
        Logger.getInstance().info(getTag(), "<-- END HTTP");
    }

    void logCancelled(String url, HttpMethod httpMethod) {
        Logger.getInstance().info(getTag(), "--> END " + httpMethod.name());
        Logger.getInstance().info(getTag(), String.format("<-- %s %s", "Cancelled", url));
    }

    public abstract void send(String url, ContentType contentType, Map<String, String> headers, JsonConvertible data, NetworkChecks networkChecks, HttpCallback callback);

    public abstract void cancel();
}
