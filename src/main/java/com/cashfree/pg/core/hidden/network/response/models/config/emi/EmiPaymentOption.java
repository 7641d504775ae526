package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank's EMI offer as a row of the EMI list: whether its plans are shown, and whether the card
 * row has been added below them.
 */
public class EmiPaymentOption {

    private final EmiOption emiOption;
    private boolean emiPlanViewExpanded;
    private boolean emiCardDetailViewAdded;

    public EmiPaymentOption(EmiOption emiOption, boolean emiPlanViewExpanded) {
        this.emiOption = emiOption;
        this.emiPlanViewExpanded = emiPlanViewExpanded;
    }

    public EmiOption getEmiOption() {
        return emiOption;
    }

    public boolean isEmiPlanViewExpanded() {
        return emiPlanViewExpanded;
    }

    public void setEmiPlanViewExpanded(boolean emiPlanViewExpanded) {
        this.emiPlanViewExpanded = emiPlanViewExpanded;
    }

    /**
     * One plan row per scheme, in the order of the schemes, so a row's position indexes its
     * scheme.
     */
    public List<EmiDetailInfo> getEmiDetailInfo() {
        List<EmiDetailInfo> rows = new ArrayList<>();
        for (Scheme scheme : emiOption.getSchemes()) {
            rows.add(new EmiDetailInfo(EMIViewType.EMIPlan, new EmiPlan(scheme)));
        }
        return rows;
    }

    public boolean isEmiCardDetailViewAdded() {
        return emiCardDetailViewAdded;
    }

    /**
     * The card row, for the caller to append below the plans; from now on it counts as added.
     */
    public EmiDetailInfo getEmiDetailInfoForCard() {
        emiCardDetailViewAdded = true;
        return new EmiDetailInfo(EMIViewType.EMICard, emiOption);
    }

    public void resetEmiCardDetailViewAddedFlag() {
        emiCardDetailViewAdded = false;
    }
}
