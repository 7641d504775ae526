package com.cashfree.pg.core.hidden.utils;

/**
 * The payment sections a merchant's configuration can offer.
 */
public enum CFPaymentModes {
    CARD,
    UPI,
    NB,
    WALLET,
    PAY_LATER,
    EMI
}
