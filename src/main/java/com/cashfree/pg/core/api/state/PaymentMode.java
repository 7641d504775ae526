package com.cashfree.pg.core.api.state;

/**
 * How a payment is to be made.
 */
public enum PaymentMode {
    CARD,
    UPI_INTENT,
    UPI_COLLECT,
    QR_CODE,
    NET_BANKING,
    WALLET,
    PAY_LATER,
    EMI_CARD
}
