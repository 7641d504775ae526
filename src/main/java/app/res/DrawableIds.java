/*
 * Republishes drawable resource ids from R as constants of this class, so that other code names
 * DrawableIds rather than R. Most constants keep their resource name. netBankingPlaceholder and
 * payLaterPlaceholder are camel-case aliases of net_banking_placeholder and pay_later_placeholder.
 */
package app.res;

public final class DrawableIds {

    /**
     * Animated vectors, as AnimatedVectorDrawableCompat.create needs; ic_loader and ic_checkmark
     * are their still frames.
     */
    public static final int avd_loader = R.drawable.avd_loader;
    public static final int avd_checkmark = R.drawable.avd_checkmark;
    public static final int ic_loader = R.drawable.ic_loader;
    public static final int ic_checkmark = R.drawable.ic_checkmark;
    public static final int ic_wallet = R.drawable.ic_wallet;
    public static final int ic_pay_later = R.drawable.ic_pay_later;
    public static final int ic_net_banking = R.drawable.ic_net_banking;
    public static final int ic_upi = R.drawable.ic_upi;
    public static final int divider = R.drawable.divider;
    public static final int placeholder = R.drawable.placeholder;
    public static final int netBankingPlaceholder = R.drawable.net_banking_placeholder;
    public static final int payLaterPlaceholder = R.drawable.pay_later_placeholder;
}
