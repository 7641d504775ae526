/*
 * Holds six colour strings for the checkout screens. They are set once through the constructor and
 * read back through getters. Nothing here parses or checks them, so a malformed value only fails
 * where it is later parsed.
 */
package com.cashfree.pg.core.api;

/**
 * Colours of the checkout screens, each a string that Color.parseColor accepts, e.g. "#6A3FD3".
 */
public class CFTheme {

    /**
     * Together with the text colour below, styles the top navigation bar.
     */
    private final String navigationBarBackgroundColor;
    private final String navigationBarTextColor;
    private final String buttonBackgroundColor;
    private final String buttonTextColor;
    private final String primaryTextColor;
    private final String backgroundColor;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles and silently swaps
     * those colours on screen.
     */
    public CFTheme(String navigationBarBackgroundColor, String navigationBarTextColor,
                   String buttonBackgroundColor, String buttonTextColor,
                   String primaryTextColor, String backgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.navigationBarTextColor = navigationBarTextColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonTextColor = buttonTextColor;
        this.primaryTextColor = primaryTextColor;
        this.backgroundColor = backgroundColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextColor() {
        return navigationBarTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
