package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;

/**
 * Base of every kind of payment: each one runs in a session.
 */
public abstract class CFPayment {

    private final CFSession cfSession;

    protected CFPayment(CFSession cfSession) {
        this.cfSession = cfSession;
    }

    public CFSession getCfSession() {
        return cfSession;
    }
}
