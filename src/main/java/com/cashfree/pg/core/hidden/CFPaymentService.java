package com.cashfree.pg.core.hidden;

import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

/**
 * Process-wide state of the running checkout: the payment it was started with and whether it runs
 * through the SDK's own screens (fromUI) or the seamless flow.
 */
public final class CFPaymentService {

    private static final CFPaymentService instance = new CFPaymentService();

    private volatile CFDropCheckoutPayment checkoutPayment;
    private volatile boolean fromUI;
    private volatile boolean seamlessUI;

    private CFPaymentService() {
    }

    public static CFPaymentService getInstance() {
        return instance;
    }

    public void setCheckoutPayment(CFDropCheckoutPayment checkoutPayment) {
        this.checkoutPayment = checkoutPayment;
    }

    /**
     * Null until a checkout has been started.
     */
    public CFDropCheckoutPayment getCheckoutPayment() {
        return checkoutPayment;
    }

    public void setFromUI(boolean fromUI) {
        this.fromUI = fromUI;
    }

    public void setSeamlessUI(boolean seamlessUI) {
        this.seamlessUI = seamlessUI;
    }
}
