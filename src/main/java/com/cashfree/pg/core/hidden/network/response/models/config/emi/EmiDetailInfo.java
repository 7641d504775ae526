package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * One row of an EMI list: its kind and what it shows.
 */
public class EmiDetailInfo {

    private final EMIViewType emiViewType;
    private final IEmiInfo emiInfo;

    public EmiDetailInfo(EMIViewType emiViewType, IEmiInfo emiInfo) {
        this.emiViewType = emiViewType;
        this.emiInfo = emiInfo;
    }

    public EMIViewType getEmiViewType() {
        return emiViewType;
    }

    public IEmiInfo getEmiInfo() {
        return emiInfo;
    }
}
