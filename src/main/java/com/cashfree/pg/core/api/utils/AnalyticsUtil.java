/*
 * Passes user events on to Analytics, tagging each with the session id of the checkout payment
 * that the payment service currently holds.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import app.analytics.Analytics;

import java.util.Map;

public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    /**
     * Logs the event under the running payment's session id; does nothing until Analytics is
     * initialized.
     */
    public static void addEvent(UserEvents event, Map<String, String> params) {
        Analytics analytics = Analytics.getInstance();
        if (analytics == null) {
            return;
        }
        CFDropCheckoutPayment payment = CFPaymentService.getInstance().getCheckoutPayment();
        // Without a current checkout payment, the event is still logged, but with a null session
        // id.
        String sessionId = payment == null ? null : payment.getCfSession().getPaymentSessionID();
        // The enum constant's name is used as the event name.
        analytics.logEvent(event.name(), sessionId, params);
    }
}
