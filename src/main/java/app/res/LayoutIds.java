package app.res;

/**
 * Aliases for the layouts of the checkout screen, the dialogs, the payment method views and the
 * seamless UPI sheet (and the default UPI app order); the resource build assigns the values.
 */
public final class LayoutIds {

    public static final int activityPayOptions = R.layout.activity_pay_options;

    // Dialogs and sheets, and the rows their lists inflate
    public static final int layoutConfirm = R.layout.layout_confirm;
    public static final int sheet_saved_card = R.layout.sheet_saved_card;
    public static final int sheet_upi_apps = R.layout.sheet_upi_apps;
    public static final int item_upi_app = R.layout.item_upi_app;
    public static final int layout_pay_footer = R.layout.layout_pay_footer;
    public static final int sheet_payment_options = R.layout.sheet_payment_options;
    public static final int item_payment_option = R.layout.item_payment_option;
    public static final int layoutBankSearch = R.layout.layout_bank_search;
    public static final int layoutBankOption = R.layout.layout_bank_option;
    public static final int layoutEmiOptions = R.layout.layout_emi_options;
    public static final int emiOptionItem = R.layout.emi_option_item;
    public static final int emiPlanItem = R.layout.emi_plan_item;
    public static final int emiCardItem = R.layout.emi_card_item;
    public static final int layoutPaymentVerification = R.layout.layout_payment_verification;

    // Payment method views and the seamless UPI sheet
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

    /**
     * A string array, not a layout: the UPI app ids in their default order.
     */
    public static final int defaultAppOrder = R.array.upi_apps;
}
