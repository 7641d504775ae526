package com.cashfree.pg.core.hidden.network.response.models.config;

/**
 * One bank, wallet or pay-later provider the merchant accepts.
 */
public class PaymentOption {

    private final String display;
    private final String nick;
    private final int code;
    private final String sanitizedName;

    /**
     * @param display       the full name as listed, e.g. "State Bank of India - Retail"
     * @param nick          the short id that names the logo, e.g. "sbi"
     * @param code          the gateway's code for the option
     * @param sanitizedName the short name shown on a tile, e.g. "SBI"
     */
    public PaymentOption(String display, String nick, int code, String sanitizedName) {
        this.display = display;
        this.nick = nick;
        this.code = code;
        this.sanitizedName = sanitizedName;
    }

    public String getDisplay() {
        return display;
    }

    public String getNick() {
        return nick;
    }

    public int getCode() {
        return code;
    }

    public String getSanitizedName() {
        return sanitizedName;
    }
}
