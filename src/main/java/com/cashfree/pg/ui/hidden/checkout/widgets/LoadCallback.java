/*
 * Single-method callback that CheckoutHeader.bind uses to report the merchant logo is shown,
 * whether loaded or drawn as a fallback.
 */
package com.cashfree.pg.ui.hidden.checkout.widgets;

public interface LoadCallback {
    void onComplete();
}
