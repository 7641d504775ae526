package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.state.TxnState;

/**
 * Holds the state of the running transaction for the process; null until a state is set.
 */
public final class CFPersistence {

    private static final CFPersistence instance = new CFPersistence();

    private volatile TxnState status;

    private CFPersistence() {
    }

    public static CFPersistence getInstance() {
        return instance;
    }

    public void setStatus(TxnState status) {
        this.status = status;
    }

    public TxnState getStatus() {
        return status;
    }
}
