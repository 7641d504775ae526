/*
 * Notifies a listener when a payment-method section expands or collapses, passing its mode.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

import com.cashfree.pg.core.api.state.PaymentMode;

public interface PaymentModeCallback {
    void onExpanded(PaymentMode methodType);
    void onCollapsed(PaymentMode methodType);
}
