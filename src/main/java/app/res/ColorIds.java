/*
 * Aliases two color resource ids under camelCase names for callers.
 */
package app.res;

public final class ColorIds {

    public static final int halfTransparentWhite = R.color.half_transparent_white;
    public static final int transparentMore100 = R.color.transparent_more_100;
}
