/*
 * Sends an HTTPS POST request whose body is encoded by the content type's strategy and written
 * after connectAndVerifyPins returns. Each attempt checks the cancelled flag, opens a fresh
 * connection, sets headers, connects, writes the body, then reads the response or error stream
 * once and stops. An exception, including one from encoding, hands control to the RetryPolicy for
 * another attempt. cancel may run on another thread and shares the connection field and cancelled
 * flag with send.
 */
package app.http.pinning;

import androidx.annotation.WorkerThread;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PostApi extends BaseHttpRequest {

    /**
     * Holds the current attempt's connection so cancel can disconnect it; each attempt replaces
     * it.
     */
    HttpsURLConnection connection = null;

    @Override
    String getTag() {
        return "POSTApi";
    }

    public PostApi() {
        super();
    }

    @Override
    public void cancel() {
        HttpsURLConnection current = connection;
        if (current != null) {
            logCancelled(current.getURL().toString(), HttpMethod.POST);
            connection.disconnect();
        }
        // send checks this flag before each attempt and reports onRequestCancelled instead of
        // connecting again.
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
                connection.setRequestMethod(HttpMethod.POST.name());
                connection.setDoInput(true);
                // Output is enabled because the encoded body is written to this connection.
                connection.setDoOutput(true);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);


                // Encoding headers are set before the caller's, so a caller header with the same
                // key wins; headers must not be null here.
                Map<String, String> contentHeader = contentType.getEncoder().getHeaders();
                for (String key : contentHeader.keySet()) {
                    connection.setRequestProperty(key, contentHeader.get(key));
                }
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }

                logRequest(url, contentType, body, connection, HttpMethod.POST);

                // Runs before any body bytes are written; if it throws, nothing is sent for that
                // attempt and the catch path retries.
                connectAndVerifyPins(connection);

                // try-with-resources closes the output stream before getResponseCode reads the
                // reply; an UnsupportedEncodingException from encodeBody is retried like any other
                // exception.
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] bytes = contentType.getEncoder().encodeBody(body);
                    os.write(bytes, 0, bytes.length);
                }

                int responseCode = connection.getResponseCode();
                // Codes 200 through 206 count as success: 201 goes to onResponse, while 400 goes
                // to onError with the error stream's bytes, and both paths end the loop.
                if (responseCode < HttpURLConnection.HTTP_OK || responseCode > HttpURLConnection.HTTP_PARTIAL) {
                    // Error

                    byte[] bytes = readStream(connection.getErrorStream());
                    logResponse(url, bytes, responseCode, connection, HttpMethod.POST);
                    callback.onError(bytes);
                    break;
                } else {
                    // Success
                    byte[] bytes = readStream(connection.getInputStream());
                    logResponse(url, bytes, responseCode, connection, HttpMethod.POST);
                    callback.onResponse(bytes);
                    break;
                }
            } catch (Exception ex) {
                // Only exceptions lead to another attempt; if retryPolicy.retry throws,
                // onErrorAfterRetry is reported and the loop condition decides whether to
                // continue.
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
