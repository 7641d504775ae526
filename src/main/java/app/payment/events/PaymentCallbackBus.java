package app.payment.events;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;

import app.analytics.Analytics;
import app.common.EventPublisher;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * Event bus for handling payment callbacks.
 * Extends EventPublisher to manage payment events and their lifecycle.
 */
public class PaymentCallbackBus extends EventPublisher<PaymentCallbackBus.PaymentEvent,PaymentCallbackBus.PaymentEvent> {

    /**
     * Singleton instance of the PaymentCallbackBus.
     */
    protected static PaymentCallbackBus instance;

    /**
     * Weak reference to the current payment callback.
     */
    private WeakReference<CFCheckoutResponseCallback> callbackRef = new WeakReference<>(null);

    /**
     * Pending payment event to be processed.
     */
    protected PaymentEvent pendingEvent;

    /**
     * Constructs a new PaymentCallbackBus with the specified executor service.
     * @param executorService The executor service for handling events.
     */
    protected PaymentCallbackBus(ExecutorService executorService) {
        super(executorService);
        // The bus subscribes to itself, so every published event passes through onEvent. onEvent
        // records the event before dispatching it.
        this.subscribe(this::onEvent);
    }

    /**
     * Gets the singleton instance of the PaymentCallbackBus.
     * @return The singleton instance.
     */
    public static PaymentCallbackBus getInstance() {
        // Null until initialize has been called.
        return instance;
    }

    /**
     * Handles incoming payment events.
     * Stores the event and dispatches it.
     * @param paymentEvent The payment event to handle.
     */
    private void onEvent(PaymentEvent paymentEvent) {
        // Stored first, so an event that arrives with no live callback is kept.
        // setCfPaymentCallback later replays it, and dispatchEvent clears it once delivered.
        // Both hold the class lock, so an event is never dispatched by both at once.
        synchronized(PaymentCallbackBus.class) {
            pendingEvent = paymentEvent;
            dispatchEvent(paymentEvent);
        }
    }

    /**
     * Checks for and fires any pending payment event.
     */
    private void checkAndFireStoredEvent() {
        // Copied to a local, so a concurrent clear cannot null the field between the check and the
        // dispatch.
        PaymentEvent localPendingEvent = pendingEvent;
        if(localPendingEvent != null) {
            dispatchEvent(localPendingEvent);
        }
    }

    /**
     * Notifies the callback of a payment verification event.
     * @param responseEvent The payment event containing verification details.
     */
    private void notifyVerify(CFCheckoutResponseCallback callback, PaymentEvent responseEvent) {
        callback.onPaymentVerify(responseEvent.message);
    }

    /**
     * Notifies the callback of a payment failure event.
     * @param responseEvent The payment event containing failure details.
     */
    private void notifyFailure(CFCheckoutResponseCallback callback, PaymentEvent responseEvent) {
        callback.onPaymentFailure(responseEvent.error,responseEvent.message);
    }




    /**
     * Initializes the singleton instance of the PaymentCallbackBus.
     * @param executorService The executor service for handling events.
     */
    public static void initialize(ExecutorService executorService) {
        // Calling again replaces the instance. A callback or pending event held by the old one is
        // not carried over.
        instance = new PaymentCallbackBus(executorService);
    }

    /**
     * Transforms the response event.
     * Returns the event unchanged.
     * @param responseEvent The event to transform.
     * @return The transformed payment event.
     */
    @Override
    public PaymentEvent transformResponse(PaymentEvent responseEvent) {
        return responseEvent;
    }

    /**
     * Dispatches the payment event to the appropriate callback method.
     * Handles different event types and manages callback execution on the UI thread.
     * @param paymentEvent The payment event to dispatch.
     */
    protected void dispatchEvent(PaymentEvent paymentEvent) {
        // Read once and held by the UI-thread task, so the callback found live here is the one
        // notified even if it is replaced or collected before that task runs.
        CFCheckoutResponseCallback callback = callbackRef.get();
        // A null type makes this switch throw NullPointerException.
        switch (paymentEvent.type) {
            case onVerify:
                // The event stays pending when no callback is set or its referent has been
                // collected. Only a live callback clears the event before posting to the UI
                // thread.
                if (callback != null) {
                    pendingEvent = null;
                    ThreadUtil.runOnUIThread(() -> {
                        notifyVerify(callback, paymentEvent);
                    });
                }
                break;
            case onFailure:
                if (callback != null) {
                    pendingEvent = null;
                    ThreadUtil.runOnUIThread(() -> {
                        notifyFailure(callback, paymentEvent);
                    });
                }
                break;

            default:
                break;
        }

        // This reset and the analytics upload run on every dispatch. That includes dispatches that
        // leave the event pending, and replays of it.
        CFPaymentService.getInstance().setFromUI(false);
        CFPaymentService.getInstance().setSeamlessUI(false);
        Analytics.getInstance().clearUserId();
        Analytics.getInstance().uploadPending();

    }

    /**
     * Sets the payment callback.
     * Stores the callback in a weak reference and checks for pending events.
     * @param callback The callback to set.
     */
    public void setCfPaymentCallback(CFCheckoutResponseCallback callback) {
        // The callback is held weakly, so the caller must keep its own strong reference or events
        // stay pending. The swap and the replay hold the lock that onEvent holds.
        synchronized(PaymentCallbackBus.class) {
            callbackRef = new WeakReference<>(callback);
            checkAndFireStoredEvent();
        }
    }




    /**
     * Inner class representing a payment event.
     * Contains the event type, message, and error details.
     */
    public static class PaymentEvent
    {

        /**
         * The type of payment event.
         */
        private final PaymentEventType type;

        /**
         * The message associated with the payment event.
         */
        private final String message;

        /**
         * The error details associated with the payment event.
         */
        private final CFErrorResponse error;

        /**
         * Constructor for creating a payment event.
         * @param type The type of payment event.
         * @param message The message associated with the payment event.
         * @param error The error details associated with the payment event.
         */
        public PaymentEvent(PaymentEventType type, String message, CFErrorResponse error) {
            // All three fields are final, so an event cannot change between storing, replaying and
            // delivering.
            this.type = type;
            this.message = message;
            this.error = error;
        }
    }


}
