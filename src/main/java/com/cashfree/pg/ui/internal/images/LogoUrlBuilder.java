package com.cashfree.pg.ui.internal.images;

/**
 * A logo's URL: the base URL, then the nick as a PNG file name.
 */
public final class LogoUrlBuilder {

    private LogoUrlBuilder() {
    }

    public static String build(String nick, String baseUrl) {
        return baseUrl + nick + ".png";
    }
}
