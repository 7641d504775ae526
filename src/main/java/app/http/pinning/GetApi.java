/*
 * Sends an HTTPS GET request, turning the body's map into an encoded query string. The attempt
 * loop matches the other request classes: a cancel check, a fresh connection, headers,
 * connectAndVerifyPins, then one read of the response or error stream. An exception sends control
 * to the RetryPolicy for another attempt, while any received status ends the loop. cancel may run
 * on another thread and shares the connection field and cancelled flag with send.
 */
package app.http.pinning;

import androidx.annotation.WorkerThread;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class GetApi extends BaseHttpRequest {

    /**
     * Holds the current attempt's connection so cancel can disconnect it; each attempt replaces
     * it.
     */
    HttpsURLConnection connection = null;

    @Override
    String getTag() {
        return "GETApi";
    }

    public GetApi() {
        super();
    }

    @Override
    public void cancel() {
        HttpsURLConnection current = connection;
        if (current != null) {
            logCancelled(current.getURL().toString(), HttpMethod.GET);
            connection.disconnect();
        }
        // send checks this flag before each attempt and reports onRequestCancelled instead of
        // connecting again.
        cancelled = true;
    }

    private URL buildUrl(String url, Map<String, String> urlParams) throws URISyntaxException,
            UnsupportedEncodingException, MalformedURLException {

        StringBuilder queryStringBuilder = new StringBuilder();
        boolean firstParam = true;
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            // Parameters with null values are skipped
            if (param.getValue() != null) {
                if (firstParam) {
                    firstParam = false;
                } else {
                    queryStringBuilder.append("&");
                }
                queryStringBuilder.append(param.getKey());
                queryStringBuilder.append("=");
                queryStringBuilder.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        // A malformed url throws URISyntaxException here, which send handles like any other
        // exception and retries.
        URI uri = new URI(url);
        // The query is already encoded by URLEncoder, so it is appended as it is.
        return new URL(new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null) + "?" + queryStringBuilder);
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
                URL networkUrl;
                // A null body means the url is used exactly as given, query included.
                if (body != null) {
                    networkUrl = buildUrl(url, body.toMap());
                } else {
                    networkUrl = new URL(url);
                }
                connection = (HttpsURLConnection) networkUrl.openConnection();
                connection.setRequestMethod(HttpMethod.GET.name());
                // Only input is enabled; a GET carries no body, and body only feeds the query
                // string.
                connection.setDoInput(true);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);


                // Encoding headers are set before the caller's, so a caller header with the same
                // key wins.
                Map<String, String> contentHeader = contentType.getEncoder().getHeaders();
                for (String key : contentHeader.keySet()) {
                    connection.setRequestProperty(key, contentHeader.get(key));
                }
                //If headers are not null add them to request
                if (null != headers) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }

                // Logs the connection's URL rather than url, so the log shows the query built by
                // buildUrl.
                logRequest(connection.getURL().toString(), contentType, body, connection, HttpMethod.GET);

                connectAndVerifyPins(connection);

                int responseCode = connection.getResponseCode();
                // Codes 200 through 206 count as success: 200 goes to onResponse, while 302 or 500
                // goes to onError with the error stream's bytes, and both paths end the loop.
                if (responseCode < HttpURLConnection.HTTP_OK || responseCode > HttpURLConnection.HTTP_PARTIAL) {
                    // Error

                    byte[] bytes = readStream(connection.getErrorStream());
                    logResponse(connection.getURL().toString(), bytes, responseCode, connection, HttpMethod.GET);
                    callback.onError(bytes);
                    break;
                } else {
                    // Success
                    byte[] bytes = readStream(connection.getInputStream());
                    logResponse(connection.getURL().toString(), bytes, responseCode, connection, HttpMethod.GET);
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
