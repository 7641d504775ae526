package com.cashfree.pg.ui.internal.images;

/**
 * Where logos are served from: the image CDN, or what the "pg.images.url" system property names.
 */
public final class LogoConfig {

    private LogoConfig() {
    }

    public static String getBaseUrl() {
        return System.getProperty("pg.images.url", "https://images.vendor.example/logos/");
    }
}
