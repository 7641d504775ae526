package com.cashfree.pg.core.api.state;

/**
 * State of the running transaction.
 */
public enum TxnState {
    SUCCESS
}
