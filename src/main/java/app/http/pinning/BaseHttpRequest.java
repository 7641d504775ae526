package app.http.pinning;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Shared settings and logging for requests. pinnedHashes holds Base64 SHA-256 hashes of public
 * keys; when it is empty, pin checking is skipped.
 */
public abstract class BaseHttpRequest {


    // timeouts
    final static int readTimeout = RequestDefaults.defaultTimeoutMillis;
    final static int connectTimeout = RequestDefaults.maxTimeoutMillis;

    boolean cancelled = false;
    boolean logBody = true;
    final Set<String> pinnedHashes = new HashSet<>();

    /**
     * Writes a verbose curl line using the first value of each header. The body is included only
     * when logBody is set.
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
     * Reads the stream until it ends and always closes it. A read error is logged and the bytes
     * read so far are returned, so callers can get partial data with no exception. A null stream
     * throws at the first read.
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
                if (is != null)
                    is.close();

                bo.close();
            }

            return bo.toByteArray();
        }
    }

    abstract String getTag();

    /**
     * Returns true when offline, after onNetworkNotConnected and onFinish have already been
     * called. The caller must then stop.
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
     * Logs the method, URL, headers, body (if logBody is set) and a curl line. If encoding the
     * body fails, the curl line is still logged without the body.
     */
    protected void logRequest(String url, ContentType contentType, JsonConvertible postData, HttpsURLConnection connection, HttpMethod type) {
        // Log download started
        Logger.getInstance().info(getTag(), String.format("--> %s %s", type.name(), url));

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
     * Logs the status line, all response headers and the full body, decoded with the platform's
     * default charset.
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
