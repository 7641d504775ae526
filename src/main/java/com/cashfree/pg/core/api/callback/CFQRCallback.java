package com.cashfree.pg.core.api.callback;

/**
 * Marks a callback that also serves QR code payments.
 */
public interface CFQRCallback {
}
