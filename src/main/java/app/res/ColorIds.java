package app.res;

public final class ColorIds {

    /**
     * Despite the dimen prefix, both constants hold color resource IDs.
     */
    public static final int dimenIdFirst = R.color.half_transparent_white;
    public static final int dimenIdSecond = R.color.transparent_more_100;
}
