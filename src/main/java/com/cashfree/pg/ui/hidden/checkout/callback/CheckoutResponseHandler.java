/*
 * Adapts the core checkout callback to this module's listener. Subclasses implement
 * onPaymentVerified and onPaymentFailure, and the object returned by getResponseCallback forwards
 * each core callback to them unchanged.
 */
package com.cashfree.pg.ui.hidden.checkout.callback;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

public abstract class CheckoutResponseHandler implements PaymentResultListener, CFQRCallback {

    /**
     * This anonymous inner object keeps an implicit reference to the enclosing handler, so calls
     * reach whichever subclass instance created it.
     */
    private final CFCheckoutResponseCallback responseCallback = new CFCheckoutResponseCallback() {
        @Override
        public void onPaymentVerify(String orderId) {
            CheckoutResponseHandler.this.onPaymentVerified(orderId);
        }

        @Override
        public void onPaymentFailure(CFErrorResponse errorResponse, String orderId) {
            CheckoutResponseHandler.this.onPaymentFailure(errorResponse, orderId);
        }
    };

    public CFCheckoutResponseCallback getResponseCallback() {
        return responseCallback;
    }
}
