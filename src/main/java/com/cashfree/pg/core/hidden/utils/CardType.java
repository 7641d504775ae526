package com.cashfree.pg.core.hidden.utils;

import java.util.regex.Pattern;

import app.res.R;

/**
 * Card brands, told apart by the leading digits of the number. CardUtil.getCardType tries them in
 * this order, so a narrower range (RuPay's 6521) stands before a wider one (Discover's 65).
 */
public enum CardType {
    AMEX("3[47]", R.drawable.ic_card_amex),
    DINERS("3(0[0-5]|[689])", R.drawable.ic_card_diners),
    JCB("35(2[89]|[3-8])", R.drawable.ic_card_jcb),
    VISA("4", R.drawable.ic_card_visa),
    MASTERCARD("5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720", R.drawable.ic_card_mastercard),
    RUPAY("508|60[6-8]|652[12]|8[12]", R.drawable.ic_card_rupay),
    DISCOVER("6011|64[4-9]|65", R.drawable.ic_card_discover),
    MAESTRO("5[06-8]|6[37]", R.drawable.ic_card_maestro),
    UNKNOWN(null, null);

    private final Pattern prefix;
    private final Integer frontResource;

    CardType(String prefix, Integer frontResource) {
        this.prefix = prefix == null ? null : Pattern.compile(prefix);
        this.frontResource = frontResource;
    }

    boolean matches(String digits) {
        return prefix != null && prefix.matcher(digits).lookingAt();
    }

    /**
     * The drawable of the card's front, null for an unknown brand.
     */
    public Integer getFrontResource() {
        return frontResource;
    }
}
