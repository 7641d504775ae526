/*
 * Checks how EmiPaymentOption builds its rows: one EMIPlan row per scheme, in the schemes' order,
 * plus a separate EMICard row. Fetching the card row sets a flag that only the reset clears.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class EmiPaymentOptionTest {

    @Test
    public void onePlanRowPerSchemeInOrderThenTheCardRowOnce() {
        Scheme three = new Scheme(340, 3, 12, 1020);
        Scheme six = new Scheme(175, 6, 13, 1050);
        EmiPaymentOption option = new EmiPaymentOption(new EmiOption("Bank EMI", "bank", Arrays.asList(three, six)), false);

        List<EmiDetailInfo> rows = option.getEmiDetailInfo();
        assertEquals(2, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(EMIViewType.EMIPlan, rows.get(i).getEmiViewType());
            // assertSame ties each row to the scheme object at the same index, which proves both
            // the order and that no copies are made.
            assertSame(option.getEmiOption().getSchemes().get(i), ((EmiPlan) rows.get(i).getEmiInfo()).getScheme());
        }

        assertFalse(option.isEmiCardDetailViewAdded());
        assertEquals(EMIViewType.EMICard, option.getEmiDetailInfoForCard().getEmiViewType());
        assertTrue(option.isEmiCardDetailViewAdded());
        // Getting the card row does not add it to the plan list, which still has two rows.
        assertEquals(2, option.getEmiDetailInfo().size());
        option.resetEmiCardDetailViewAddedFlag();
        assertFalse(option.isEmiCardDetailViewAdded());
    }
}
