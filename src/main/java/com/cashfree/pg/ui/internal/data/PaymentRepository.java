package com.cashfree.pg.ui.internal.data;

import androidx.core.util.Supplier;

import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.network.PinningProvider;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.concurrent.ExecutorService;

/**
 * The checkout screens' access to the running payment. The payment is held in memory by
 * CFPaymentService, so reading it needs neither the executor nor the network.
 */
public class PaymentRepository {

    public PaymentRepository(ExecutorService executorService, Supplier<PinningProvider> pinningProvider) {
    }

    /**
     * The payment that checkout was started with; null before a checkout has started.
     */
    public CFDropCheckoutPayment getPayment() {
        return CFPaymentService.getInstance().getCheckoutPayment();
    }
}
