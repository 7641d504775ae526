package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * What one row of an EMI list shows.
 */
public interface IEmiInfo {
}
