/*
 * Sends an HTTPS DELETE request on a worker thread and reports each stage through an HttpCallback.
 * send runs one loop: each pass checks the cancelled flag, opens a fresh connection, sets timeouts
 * and headers, connects, then reads either the response or the error body and stops. An exception
 * hands control to the RetryPolicy for another pass. cancel may run on another thread; it shares
 * the connection field and the cancelled flag with send.
 */
package app.http.pinning;

import androidx.annotation.WorkerThread;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DeleteApi extends BaseHttpRequest {

    /**
     * Holds the current attempt's connection so cancel can disconnect it; each attempt replaces
     * it.
     */
    HttpsURLConnection connection = null;

    @Override
    String getTag() {
        return "DELETEApi";
    }

    public DeleteApi() {
        super();
    }

    @Override
    public void cancel() {
        HttpsURLConnection current = connection;
        if (current != null) {
            logCancelled(current.getURL().toString(), HttpMethod.DELETE);
            connection.disconnect();
        }
        // Setting the flag makes send report onRequestCancelled at the top of its next pass
        // instead of opening another connection.
        cancelled = true;
    }

    @WorkerThread
    @Override
    public void send(String url, ContentType contentType, Map<String, String> headers, JsonConvertible body, NetworkChecks networkChecks, HttpCallback callback) {
        // Clears any cancel made before this call, so only a cancel during this send takes effect.
        cancelled = false;
        callback.onStart();
        if (rejectIfOffline(networkChecks, callback)) {
            return;
        }
        RetryPolicy retryPolicy = new RetryPolicy();
        while (retryPolicy.hasAttemptsLeft()) {
            if (cancelled) {
                callback.onRequestCancelled();
                callback.onFinish();
                return;
            }
            try {
                connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(HttpMethod.DELETE.name());
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);


                // Encoding headers are set first and the caller's headers second, so a caller
                // header with the same key replaces the encoding's value; headers must not be null
                // here.
                Map<String, String> contentHeader = contentType.getEncoder().getHeaders();
                for (String key : contentHeader.keySet()) {
                    connection.setRequestProperty(key, contentHeader.get(key));
                }
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }

                // body is only logged; no bytes are written to the DELETE request.
                logRequest(url, contentType, body, connection, HttpMethod.DELETE);

                connectAndVerifyPins(connection);

                int responseCode = connection.getResponseCode();
                // Codes 200 through 206 count as success: 204 goes to onResponse, while 301 or 404
                // goes to onError with the error stream's bytes. Either way the loop breaks, so a
                // received status is never retried.
                if (responseCode < HttpURLConnection.HTTP_OK || responseCode > HttpURLConnection.HTTP_PARTIAL) {
                    // Error
                    byte[] bytes = readStream(connection.getErrorStream());
                    logResponse(url, bytes, responseCode, connection, HttpMethod.DELETE);
                    callback.onError(bytes);
                    break;
                } else {
                    // Success
                    byte[] bytes = readStream(connection.getInputStream());
                    logResponse(url, bytes, responseCode, connection, HttpMethod.DELETE);
                    callback.onResponse(bytes);
                    break;
                }
            } catch (Exception ex) {
                // Only exceptions lead to another pass; if retryPolicy.retry itself throws, the
                // failure is reported through onErrorAfterRetry and the loop condition decides
                // whether to go on.
                try {
                    Logger.getInstance().error(getTag(), ex.getMessage());
                    retryPolicy.retry();
                } catch (Exception ex1) {
                    Logger.getInstance().error(getTag(), ex1.getMessage());
                    callback.onErrorAfterRetry();
                }
            } finally {
                // Each attempt disconnects its connection whether it succeeded, failed or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // Reached after a break or when attempts run out; the cancelled path calls onFinish itself
        // before returning.
        callback.onFinish();
    }
}
