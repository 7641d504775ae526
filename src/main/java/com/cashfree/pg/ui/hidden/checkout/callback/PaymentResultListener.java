/*
 * Reports a checkout's outcome by order ID: verified, or failed with an error response.
 */
package com.cashfree.pg.ui.hidden.checkout.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface PaymentResultListener {

    void onPaymentVerified(String orderID);

    void onPaymentFailure(CFErrorResponse response, String orderID);

}
