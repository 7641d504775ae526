package com.cashfree.pg.core.hidden.utils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardUtil {

    private static final Pattern MM_YY = Pattern.compile("(\\d\\d)/(\\d\\d)");

    private CardUtil() {
    }

    /**
     * The digits of the number, without spaces or any other character.
     */
    public static String getCardNumberSanitised(String cardNumber) {
        return cardNumber.replaceAll("\\D", "");
    }

    /**
     * True for "MM/YY" with a month from 01 to 12 that has not yet ended: the current month is
     * still valid.
     */
    public static boolean isValidDateInMMYY(String date) {
        Matcher matcher = MM_YY.matcher(date);
        if (!matcher.matches()) {
            return false;
        }
        int month = Integer.parseInt(matcher.group(1));
        int year = 2000 + Integer.parseInt(matcher.group(2));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        return year > currentYear || (year == currentYear && month >= now.get(Calendar.MONTH) + 1);
    }

    /**
     * Regroups the digits in fours ("4111 1111 1111 1111") and moves the cursor so that it stays
     * after the same digit; a cursor outside the text counts as its end.
     */
    public static CardFormatResult getCardNumberFormatted(String text, int cursor) {
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        String digits = getCardNumberSanitised(text);
        int digitsBeforeCursor = getCardNumberSanitised(text.substring(0, cursor)).length();

        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        int position = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
        String number = formatted.toString();
        return new CardFormatResult(!number.equals(text), number, position);
    }

    /**
     * The brand whose leading digits the number starts with, UNKNOWN when none does.
     */
    public static CardType getCardType(String cardNumber) {
        String digits = getCardNumberSanitised(cardNumber);
        for (CardType type : CardType.values()) {
            if (type.matches(digits)) {
                return type;
            }
        }
        return CardType.UNKNOWN;
    }

    public static class CardFormatResult {

        private final boolean updated;
        private final String formattedNumber;
        private final int cursorPosition;

        CardFormatResult(boolean updated, String formattedNumber, int cursorPosition) {
            this.updated = updated;
            this.formattedNumber = formattedNumber;
            this.cursorPosition = cursorPosition;
        }

        /**
         * False when the text already has this form, so it need not be set again.
         */
        public boolean isUpdated() {
            return updated;
        }

        public String getFormattedNumber() {
            return formattedNumber;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }
    }
}
