package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;

/**
 * A payment made through the checkout screens; checkout is started with one of these, which
 * CFPaymentService then holds.
 */
public class CFDropCheckoutPayment extends CFPayment {

    public CFDropCheckoutPayment(CFSession cfSession) {
        super(cfSession);
    }
}
