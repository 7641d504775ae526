package com.cashfree.pg.core.hidden.utils;

import java.util.regex.Pattern;

public final class ValidationUtil {

    /**
     * name@handle: 2 to 256 letters, digits, dots, hyphens or underscores, then 2 to 64 letters.
     */
    private static final Pattern UPI_VPA = Pattern.compile("[a-zA-Z0-9.\\-_]{2,256}@[a-zA-Z]{2,64}");

    private ValidationUtil() {
    }

    public static boolean isUpiVpaValid(String vpa) {
        return vpa != null && UPI_VPA.matcher(vpa).matches();
    }
}
