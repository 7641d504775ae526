package com.cashfree.pg.core.hidden.analytics;

/**
 * Names of the events the checkout screens log; the "cfevent_" prefix also sends them to a custom
 * analytics sink.
 */
public enum UserEvents {
    cfevent_payment_method_select
}
