/*
 * Wraps one Scheme as a row's content, so plan rows and a bank's card row share IEmiInfo.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

public class EmiPlan implements IEmiInfo {

    private final Scheme scheme;

    public EmiPlan(Scheme scheme) {
        this.scheme = scheme;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
