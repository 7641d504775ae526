/*
 * Base type for payment-method sections: report whether one is selected, and select it.
 */
package com.cashfree.pg.ui.hidden.checkout.paymentmethods;

public abstract class PaymentMethodView {
    abstract public boolean isSelected();
    abstract public void select();
}
