package app.http.pinning;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * POST request that, when pins are configured, checks the server's public key hash against
 * pinnedHashes before any body is written. Each attempt of send opens a new connection.
 */
public class SslPinnedPostRequest extends BaseHttpRequest {

    HttpsURLConnection connection = null;

    /**
     * Builds the platform's default trust manager (null KeyStore means the system trust store)
     * wrapped so a chain can be checked for a given host.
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
     * Returns the chain the platform trust store accepts for this host, ordered from the leaf
     * certificate. Any failure, including an untrusted chain, is rethrown as SSLException.
     */
    private List<X509Certificate> getVerifiedChain(X509TrustManagerExtensions trustManagerExt) throws SSLException {
        final Certificate[] peerCerts = this.connection.getServerCertificates();
        final X509Certificate[] x509Certs = Arrays.copyOf(peerCerts, peerCerts.length, X509Certificate[].class);
        final String host = this.connection.getURL().getHost();

        try {
            return trustManagerExt.checkServerTrusted(x509Certs, "RSA", host);
        } catch (final Exception e) {
            throw new SSLException(e);
        }
    }

    /**
     * Passes only if the SHA-256 of the leaf certificate's encoded public key, Base64 without line
     * breaks, is in pinnedHashes. An empty or null chain or a hash miss throws
     * SSLPeerUnverifiedException with the computed pin in the message.
     */
    private void verifyPin() throws SSLException, NoSuchAlgorithmException, KeyStoreException {
        final X509TrustManagerExtensions trustManagerExt = createTrustManagerExtensions();
        String pinnedCert;
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final List<X509Certificate> verifiedCertificates = getVerifiedChain(trustManagerExt);
            // Set before hashing, so the failure message lists the leaf's pin and subject, or
            // nothing if the chain was empty.
            pinnedCert = "";
            if (verifiedCertificates != null && !verifiedCertificates.isEmpty()) {
                // Index 0 is the leaf, so the pin is matched against the server's own key, not an
                // intermediate or root key.
                final X509Certificate cert = verifiedCertificates.get(0);
                final byte[] publicKey = cert.getPublicKey().getEncoded();
                digest.update(publicKey, 0, publicKey.length);
                final String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                pinnedCert = "sha256/" + pin + " : " + cert.getSubjectDN().toString() + "\n";

                // Stored pins are the bare Base64 value; the "sha256/" prefix is only used in the
                // error text.
                if (this.pinnedHashes.contains(pin)) {
                    return;
                }
            }

        } catch (final Exception e) {
            throw new SSLException(e);
        }
        throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:\n" + pinnedCert);
    }

    @Override
    String getTag() {
        return "POSTApiSSLPin";
    }

    @Override
    public void send(String url, ContentType contentType, Map<String, String> headers,
                     JsonConvertible requestData, NetworkChecks networkChecks, HttpCallback callback) {
        // Clears any earlier cancel so the same instance can be sent again.
        this.cancelled = false;

        callback.onStart();

        // Returns early when offline; rejectIfOffline has already called
        // onNetworkNotConnected and onFinish.
        if (rejectIfOffline(networkChecks, callback)) {
            return;
        }

        final RetryPolicy retryPolicy = new RetryPolicy();

        // Each pass is one attempt. An exception anywhere in it (a pin failure included) uses up
        // an attempt, and a successful exchange of any status code ends the loop.
        while (retryPolicy.hasAttemptsLeft()) {

            // Checked only between attempts; cancel() during an attempt disconnects the
            // connection, which normally makes that attempt throw.
            if (this.cancelled) {
                callback.onRequestCancelled();
                callback.onFinish();
                return;
            }

            try {
                // Initialize Connection
                this.connection = (HttpsURLConnection) new URL(url).openConnection();
                this.connection.setRequestMethod(HttpMethod.POST.name());
                this.connection.setDoInput(true);
                this.connection.setDoOutput(true);

                // Configure
                this.connection.setConnectTimeout(connectTimeout);
                this.connection.setReadTimeout(readTimeout);

                // Set Headers
                final Map<String, String> contentHeaders = contentType.getEncoder().getHeaders();
                for (final String headerName : contentHeaders.keySet()) {
                    this.connection.setRequestProperty(headerName, contentHeaders.get(headerName));
                }

                // Set after the encoder headers, so caller headers with the same name replace
                // them.
                for (final String headerName : headers.keySet()) {
                    this.connection.setRequestProperty(headerName, headers.get(headerName));
                }

                logRequest(url, contentType, requestData, this.connection, HttpMethod.POST);

                // Connect to Server
                this.connection.connect();

                // Verify the certificate pin when pins are configured
                if (!this.pinnedHashes.isEmpty()) {
                    // Runs after connect and before the body is sent, so request data never
                    // reaches a server that fails the pin. With no pins only the platform's own
                    // TLS checks apply.
                    this.verifyPin();
                }

                // Write Post Data
                try (final OutputStream out = this.connection.getOutputStream()) {
                    byte[] dataBytes = contentType.getEncoder().encodeBody(requestData);
                    out.write(dataBytes, 0, dataBytes.length);
                }

                // Read response
                final int responseCode = this.connection.getResponseCode();
                final byte[] responseBytes;
                // Statuses 200 to 206 count as success and are read from the input stream; all
                // others are read from the error stream and go to onError without a retry.
                if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_PARTIAL) {
                    responseBytes = readStream(this.connection.getInputStream());
                    logResponse(url, responseBytes, responseCode, this.connection, HttpMethod.POST);
                    callback.onResponse(responseBytes);
                } else {
                    responseBytes = readStream(this.connection.getErrorStream());
                    logResponse(url, responseBytes, responseCode, this.connection, HttpMethod.POST);
                    callback.onError(responseBytes);
                }

                break;
            } catch (final Exception ex) {
                Logger.getInstance().error(getTag(), ex.getMessage());
                try {
                    // Sleeps when attempts remain. On the last failure it throws,
                    // onErrorAfterRetry is called and the loop exits because no attempts are left.
                    retryPolicy.retry();
                } catch (Exception e) {
                    Logger.getInstance().error(getTag(), e.getMessage());
                    callback.onErrorAfterRetry();
                }
            } finally {
                // Disconnects after every attempt, including failed ones, so each retry opens a
                // new connection.
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }
        }

        // Called on every path except cancellation and offline, both of which call onFinish
        // themselves.
        callback.onFinish();
    }

    @Override
    public void cancel() {
        if (this.connection != null) {
            logCancelled(this.connection.getURL().toString(), HttpMethod.POST);
            this.connection.disconnect();
        }
        this.cancelled = true;
    }
}
