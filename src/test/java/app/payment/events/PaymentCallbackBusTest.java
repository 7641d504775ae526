/*
 * Checks that PaymentCallbackBus holds an event published before any callback is set, hands it
 * over once one is set, and runs every delivery on the main looper. Publishing goes through the
 * single-thread executor passed to initialize. Because that executor runs tasks in order,
 * submitting an empty task and waiting on it drains what came before. Idling the shadow main
 * looper then runs whatever the bus posted there.
 */
package app.payment.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.hidden.checkout.callback.CheckoutResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class PaymentCallbackBusTest {

    /**
     * Logs each callback with its order id and whether it ran on the main looper, so the tests can
     * check both the content and the thread.
     */
    static class Handler extends CheckoutResponseHandler {
        final List<String> calls = new ArrayList<>();

        private String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
        }

        @Override
        public void onPaymentVerified(String orderID) {
            calls.add("verified " + orderID + " " + thread());
        }

        @Override
        public void onPaymentFailure(CFErrorResponse response, String orderID) {
            calls.add("failed " + response.getCode() + " " + orderID + " " + thread());
        }
    }

    @Test
    public void keepsAnEarlyEventForTheCallbackAndDeliversOnTheMainThread() throws Exception {
        // Analytics reads its switches from the manifest meta-data; none given, reporting stays off.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        Analytics.initialize(app);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        PaymentCallbackBus.initialize(executor);
        PaymentCallbackBus bus = PaymentCallbackBus.getInstance();
        Handler handler = new Handler();

        bus.publishEvent(new PaymentCallbackBus.PaymentEvent(PaymentEventType.onVerify, "order_1", null));
        executor.submit(() -> { }).get();
        // Idling before any callback is set lets the event run with nobody to receive it, so the
        // bus must keep it.
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the callback hands over the held event, which runs on the next idle.
        bus.setCfPaymentCallback(handler.getResponseCallback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("verified order_1 main"), handler.calls);

        bus.publishEvent(new PaymentCallbackBus.PaymentEvent(PaymentEventType.onFailure, "order_2",
                new CFErrorResponse("payment_declined", "Declined by bank")));
        executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("verified order_1 main", "failed payment_declined order_2 main"), handler.calls);

        // Delivered events are not kept: a new callback gets nothing.
        Handler next = new Handler();
        bus.setCfPaymentCallback(next.getResponseCallback());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.calls.isEmpty());
        executor.shutdown();
    }

    @Test
    public void aCallbackClearedBeforeTheMainThreadRunsStillGetsItsEvent() throws Exception {
        Analytics.initialize(RuntimeEnvironment.getApplication());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        PaymentCallbackBus.initialize(executor);
        PaymentCallbackBus bus = PaymentCallbackBus.getInstance();
        Handler handler = new Handler();
        bus.setCfPaymentCallback(handler.getResponseCallback());

        bus.publishEvent(new PaymentCallbackBus.PaymentEvent(PaymentEventType.onVerify, "order_3", null));
        executor.submit(() -> { }).get();
        // The callback is cleared after the executor has run but before the main looper has, so
        // the delivery already posted must still reach the old handler.
        bus.setCfPaymentCallback(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("verified order_3 main"), handler.calls);
        executor.shutdown();
    }
}
