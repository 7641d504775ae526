package com.cashfree.pg.core.hidden.dao;

import android.os.CountDownTimer;

import androidx.core.util.Supplier;

import app.common.JsonConvertible;
import app.http.pinning.ContentType;
import app.http.pinning.HttpCallback;
import app.http.pinning.NetworkRequest;
import app.http.pinning.SslPinnedPostRequest;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.network.PinningProvider;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Asks the gateway for an order's status until the order is settled or the time runs out. The
 * order-status URL is the "pg.orders.url" system property (default the gateway's) followed by the
 * order id; each ask is a POST pinned with the provider's pins, sent on this DAO's executor.
 */
public class PaymentVerificationDAO {

    private static final long POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Called off the main thread, once per answered ask; after onComplete or onFail nothing more.
     */
    public interface PollingListener {
        void onPending();

        void onFail();

        void onComplete();
    }

    private final ExecutorService executorService;
    private final Supplier<PinningProvider> pinningProvider;

    public PaymentVerificationDAO(ExecutorService executorService, Supplier<PinningProvider> pinningProvider) {
        this.executorService = executorService;
        this.pinningProvider = pinningProvider;
    }

    /**
     * Returns the timer unstarted. It asks at once when started, then every 5 s while no ask is
     * still under way, and stops asking once the order is PAID (onComplete) or EXPIRED or
     * TERMINATED (onFail). Any other status, or no answer, is onPending.
     */
    public CountDownTimer startRecon(CFSession session, int minutes, PollingListener listener) {
        String url = System.getProperty("pg.orders.url", "https://api.vendor.example/pg/orders/") + session.getOrderId();
        OrderStatusRequest request = new OrderStatusRequest(executorService);
        AtomicBoolean asking = new AtomicBoolean();
        AtomicBoolean settled = new AtomicBoolean();

        return new CountDownTimer(TimeUnit.MINUTES.toMillis(minutes), POLL_INTERVAL_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (settled.get() || !asking.compareAndSet(false, true)) {
                    return;
                }
                request.setNetworkChecks(() -> true);
                request.setResponseListener(new HttpCallback() {
                    private String status = "";

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(byte[] response) {
                        try {
                            status = new JSONObject(new String(response, StandardCharsets.UTF_8)).optString("order_status");
                        } catch (Exception e) {
                            status = "";
                        }
                    }

                    @Override
                    public void onError(byte[] error) {
                    }

                    @Override
                    public void onErrorAfterRetry() {
                    }

                    @Override
                    public void onRequestCancelled() {
                    }

                    @Override
                    public void onNetworkNotConnected() {
                    }

                    @Override
                    public void onFinish() {
                        asking.set(false);
                        if (settled.get()) {
                            return;
                        }
                        if ("PAID".equals(status)) {
                            settled.set(true);
                            cancel();
                            listener.onComplete();
                        } else if ("EXPIRED".equals(status) || "TERMINATED".equals(status)) {
                            settled.set(true);
                            cancel();
                            listener.onFail();
                        } else {
                            listener.onPending();
                        }
                    }
                });
                request.ask(url, session, pinningProvider.get());
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * The order-status request: the session's ids as a JSON body.
     */
    private static final class OrderStatusRequest extends NetworkRequest {

        OrderStatusRequest(ExecutorService executorService) {
            super("OrderStatusRequest", ContentType.APPLICATION_JSON, new SslPinnedPostRequest(), executorService);
        }

        void ask(String url, CFSession session, PinningProvider pins) {
            execute(url, new JsonConvertible() {
                @Override
                public JSONObject toJSON() {
                    return new JSONObject(toMap());
                }

                @Override
                public Map<String, String> toMap() {
                    Map<String, String> body = new HashMap<>();
                    body.put("order_id", session.getOrderId());
                    body.put("payment_session_id", session.getPaymentSessionID());
                    return body;
                }
            }, Collections.emptyMap(), false, pins.getPins());
        }

        @Override
        public String getDescription() {
            return "OrderStatusRequest";
        }
    }
}
