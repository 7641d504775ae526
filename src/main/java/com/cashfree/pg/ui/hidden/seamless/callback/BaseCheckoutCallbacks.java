/*
 * Combines the checkout-response and QR callback interfaces into one abstract type for
 * implementers.
 */
package com.cashfree.pg.ui.hidden.seamless.callback;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;

public abstract class BaseCheckoutCallbacks implements CFCheckoutResponseCallback, CFQRCallback {
}
