package app.res;

/**
 * Layouts of the payment method views and of the seamless UPI sheet.
 */
public final class LayoutIds2 {

    public static final int card_form = R.layout.card_form;
    public static final int emiMethod = R.layout.emi_method;
    public static final int netBankingMethod = R.layout.net_banking_method;
    public static final int netBankingItem = R.layout.net_banking_item;
    public static final int payLaterMethod = R.layout.pay_later_method;
    public static final int payLaterItem = R.layout.pay_later_item;
    public static final int upiAppSheet = R.layout.upi_app_sheet;
    public static final int upiAppItem = R.layout.upi_app_item;
    public static final int moreItem = R.layout.more_item;
    public static final int logoItem = R.layout.logo_item;
}
