package app.res;

public final class StringIds2 {

    /**
     * Holds a style resource ID, not a string, despite the class name.
     */
    public static final int styleId = R.style.Theme_CashfreeUIPlatform_Base_NoActionBar;
}
