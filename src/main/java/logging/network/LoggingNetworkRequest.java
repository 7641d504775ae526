/*
 * POSTs an encoded logging payload as JSON, choosing the endpoint from the parameters: an
 * orderToken sends it to an environment-specific exceptions URL, anything else to the analytics
 * URL keyed by payment_session_id. Each base URL can be overridden by a JVM system property before
 * the id is appended.
 */
package logging.network;

import app.http.pinning.ContentType;
import app.http.pinning.HttpCallback;
import app.http.pinning.NetworkChecks;
import app.http.pinning.NetworkRequest;
import app.http.pinning.PostApi;

import logging.network.envelope.EncodedLoggingRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class LoggingNetworkRequest extends NetworkRequest {


    public LoggingNetworkRequest(ExecutorService executorService) {
        super("CardNetworkRequest", ContentType.APPLICATION_JSON,
                new PostApi(), executorService);
    }

    public void send(EncodedLoggingRequest payload, Map<String, String> params, HttpCallback callback, NetworkChecks networkChecks) {
        this.setNetworkChecks(networkChecks);
        setResponseListener(callback);
        // The test is on key presence, so an orderToken mapped to null still picks the exceptions
        // URL.
        String url = params.containsKey("orderToken") ? buildSentryUrl(params.get("orderToken"), payload.getEnvironment()) : buildAnalyticsUrl(params.get("payment_session_id"), payload.getEnvironment());
        super.execute(url, payload, params);
    }

    public String buildSentryUrl(String orderToken, String env) {
        String url;
        // Only the exact, case-sensitive value SANDBOX picks the test endpoint; any other
        // environment string uses the production one.
        if (env.equals("SANDBOX")) {
            url = System.getProperty("logging.sentry.sandbox.url", "https://payments-test.vendor.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry/");
        } else {
            url = System.getProperty("logging.sentry.url", "https://payments.vendor.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry/");
        }
        // The token is appended directly, so an overriding base URL must end with a slash, as both
        // defaults do.
        url = url + orderToken;
        return url;
    }

    public String buildAnalyticsUrl(String paymentSessionId, String env) {
        String host = System.getProperty("logging.analytics.url", "https://receiver.vendor.example/pgnextgenconsumer/analytics/external/v1/android/");
        return host + paymentSessionId;
    }

    @Override
    public String getDescription() {
        return "CFLoggingRequest";
    }
}
