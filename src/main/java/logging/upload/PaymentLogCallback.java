/*
 * Sends one encoded logging payload and reports the outcome as a Boolean: it owns its
 * LoggingNetworkRequest and registers itself as that request's HTTP callback. send puts only
 * payment_session_id in the parameters, so the request always targets the analytics URL. TRUE is
 * reported only from onResponse; the four error callbacks report FALSE, and onStart and onFinish
 * report nothing.
 */
package logging.upload;

import app.common.Callback;
import app.http.pinning.HttpCallback;
import app.http.pinning.NetworkChecks;

import logging.network.LoggingNetworkRequest;
import logging.network.envelope.EncodedLoggingRequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class PaymentLogCallback implements HttpCallback {

    private final EncodedLoggingRequest payload;
    private final LoggingNetworkRequest request;
    private final Callback<Boolean> callback;
    private final NetworkChecks networkChecks;


    private PaymentLogCallback(EncodedLoggingRequest payload, ExecutorService executorService, NetworkChecks networkChecks, Callback<Boolean> callback) {
        // Each instance builds its own request object, so separate uploads never share one.
        this.request = new LoggingNetworkRequest(executorService);
        this.payload = payload;
        this.networkChecks = networkChecks;
        this.callback = callback;
    }

    public static PaymentLogCallback create(EncodedLoggingRequest payload, ExecutorService executorService, NetworkChecks networkChecks, Callback<Boolean> callback) {
        return new PaymentLogCallback(payload, executorService, networkChecks, callback);
    }

    public void send(String paymentSessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_session_id", paymentSessionId);
        // Passing this as the callback routes every response and error below back to this
        // instance.
        request.send(payload, params, this, networkChecks);
    }


    @Override
    public void onError(byte[] bytes) {
        callback.onResult(Boolean.FALSE);

    }

    @Override
    public void onErrorAfterRetry() {
        callback.onResult(Boolean.FALSE);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNetworkNotConnected() {
        callback.onResult(Boolean.FALSE);
    }

    @Override
    public void onRequestCancelled() {
        callback.onResult(Boolean.FALSE);
    }

    @Override
    public void onResponse(byte[] bytes) {
        callback.onResult(Boolean.TRUE);
    }

    @Override
    public void onStart() {

    }

}
