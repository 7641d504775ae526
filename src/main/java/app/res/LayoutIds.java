package app.res;

/**
 * Alias for R.layout.activity_pay_options; the resource build assigns the value.
 */
public final class LayoutIds {

    public static final int layoutId = R.layout.activity_pay_options;
}
