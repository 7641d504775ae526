/*
 * Sends a POST over HTTPS with optional public-key pinning and retries failed attempts under a
 * fresh RetryPolicy. Each attempt opens a new connection, sets timeouts and headers, and logs the
 * request. It then connects and checks pins before writing the encoded body, and finally reads the
 * success or error stream and hands it to the callback. An exception in an attempt, including a
 * pin failure, is logged and retried, and onErrorAfterRetry is called once attempts run out.
 */
package app.http.pinning;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class SslPinnedPostRequest extends BaseHttpRequest {

    /**
     * Holds the current attempt's connection so that cancel() can disconnect it; it still refers
     * to the last connection after send returns.
     */
    HttpsURLConnection connection = null;

    @Override
    String getTag() {
        return "POSTApiSSLPin";
    }

    @Override
    public void send(String url, ContentType contentType, Map<String, String> headers,
                     JsonConvertible requestData, NetworkChecks networkChecks, HttpCallback callback) {
        // Reset so that a cancel from an earlier send does not stop this one.
        this.cancelled = false;

        callback.onStart();

        // Returns early when offline; rejectIfOffline has already called
        // onNetworkNotConnected and onFinish.
        if (rejectIfOffline(networkChecks, callback)) {
            return;
        }

        final RetryPolicy retryPolicy = new RetryPolicy();

        // The loop ends through break after any HTTP response, through return on cancel, or once
        // retry() has used up the last attempt.
        while (retryPolicy.hasAttemptsLeft()) {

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

                // Caller headers are set after the encoder's, so a caller header with the same
                // name replaces the encoder's value.
                for (final String headerName : headers.keySet()) {
                    this.connection.setRequestProperty(headerName, headers.get(headerName));
                }

                logRequest(url, contentType, requestData, this.connection, HttpMethod.POST);

                // Connect to Server, then verify the certificate pin when pins are configured
                this.connectAndVerifyPins(this.connection);

                // Write Post Data
                try (final OutputStream out = this.connection.getOutputStream()) {
                    byte[] dataBytes = contentType.getEncoder().encodeBody(requestData);
                    out.write(dataBytes, 0, dataBytes.length);
                }

                // Read response
                final int responseCode = this.connection.getResponseCode();
                final byte[] responseBytes;
                // Status codes 200 through 206 go to onResponse and everything else goes to
                // onError; either way the loop ends, because only thrown exceptions lead to a
                // retry.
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
                    // Sleeps before the next attempt; when it throws instead, onErrorAfterRetry is
                    // called and hasAttemptsLeft is now false, so the loop falls through to
                    // onFinish.
                    retryPolicy.retry();
                } catch (Exception e) {
                    Logger.getInstance().error(getTag(), e.getMessage());
                    callback.onErrorAfterRetry();
                }
            } finally {
                // Runs after every attempt, so each attempt's connection is disconnected whether
                // it succeeded or failed.
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }
        }

        callback.onFinish();
    }

    @Override
    public void cancel() {
        // Send checks the flag only at the top of an attempt, so a cancel during an attempt is
        // reported as onRequestCancelled only if that attempt fails and attempts remain.
        if (this.connection != null) {
            logCancelled(this.connection.getURL().toString(), HttpMethod.POST);
            this.connection.disconnect();
        }
        this.cancelled = true;
    }
}
