package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * The kinds of row in a bank's EMI list: a plan, or the card entry below the plans.
 */
public enum EMIViewType {
    EMIPlan,
    EMICard
}
