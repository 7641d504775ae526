package com.cashfree.pg.core.api;

/**
 * One payment session for one order; analytics groups a payment's events by the session id.
 */
public class CFSession {

    private final String paymentSessionID;
    private final String orderId;

    public CFSession(String paymentSessionID, String orderId) {
        this.paymentSessionID = paymentSessionID;
        this.orderId = orderId;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public String getOrderId() {
        return orderId;
    }
}
