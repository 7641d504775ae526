package com.cashfree.pg.core.hidden.network.response.models.config;

/**
 * One EMI plan: the monthly instalment, the number of months, the interest rate in percent and the
 * total paid.
 */
public class Scheme {

    private final double emiAmount;
    private final int months;
    private final double interest;
    private final double totalAmount;

    public Scheme(double emiAmount, int months, double interest, double totalAmount) {
        this.emiAmount = emiAmount;
        this.months = months;
        this.interest = interest;
        this.totalAmount = totalAmount;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public int getMonths() {
        return months;
    }

    public double getInterest() {
        return interest;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
