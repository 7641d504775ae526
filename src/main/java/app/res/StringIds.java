/*
 * Republishes string resource ids from R under this class's names. Each amount format comes in a
 * plain form and a USD form. amountUsd is the one alias that differs from its resource name,
 * amount_usd.
 */
package app.res;

/**
 * String aliases. The amount formats end in the two decimal digits, which the code shrinks.
 */
public final class StringIds {

    public static final int heading_merchant = R.string.heading_merchant;
    public static final int order_amount = R.string.order_amount;
    public static final int order_amount_usd = R.string.order_amount_usd;
    public static final int pay_amount = R.string.pay_amount;
    public static final int pay_amount_usd = R.string.pay_amount_usd;
    public static final int amount = R.string.amount;
    public static final int amountUsd = R.string.amount_usd;
    public static final int label_wallet = R.string.label_wallet;
    public static final int label_pay_later = R.string.label_pay_later;
    public static final int label_upi = R.string.label_upi;
    public static final int label_net_banking = R.string.label_net_banking;
}
