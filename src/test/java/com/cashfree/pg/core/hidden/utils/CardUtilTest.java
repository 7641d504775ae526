/*
 * Checks card number grouping and the cursor position after each edit, the stripping of
 * separators, MM/YY expiry checks against today's date, and card brand detection from the leading
 * digits.
 */
package com.cashfree.pg.core.hidden.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import app.res.R;

public class CardUtilTest {

    private static void assertFormat(String text, int cursor, boolean updated, String number, int position) {
        CardUtil.CardFormatResult result = CardUtil.getCardNumberFormatted(text, cursor);
        assertEquals(updated, result.isUpdated());
        assertEquals(number, result.getFormattedNumber());
        assertEquals(position, result.getCursorPosition());
    }

    @Test
    public void formatsInFoursAndKeepsTheCursorAfterTheSameDigit() {
        // Typing a fifth digit inserts a space before it, so the cursor moves from 5 to 6 and
        // stays after the 5.
        assertFormat("12345", 5, true, "1234 5", 6);
        assertFormat("1234 5", 6, false, "1234 5", 6);
        assertFormat("1234", 4, false, "1234", 4);
        // the last digit of a group deleted: the trailing space goes too
        assertFormat("1234 ", 5, true, "1234", 4);
        // a digit typed inside the number
        assertFormat("12934 5678", 3, true, "1293 4567 8", 3);
        // A cursor of -1 comes back as 24, the end of the five groups of four.
        assertFormat("41111111111111111111", -1, true, "4111 1111 1111 1111 1111", 24);
        // Both spaces and hyphens are removed.
        assertEquals("4111111111111111", CardUtil.getCardNumberSanitised("4111 1111-1111 1111"));
    }

    @Test
    public void expiryMustBeARealMonthNotYetPast() {
        // Dates are built from today so the cases stay current: this month and next January pass,
        // while last December and, from February on, last month fail.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR) % 100;
        assertTrue(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "%02d/%02d", month, year)));
        assertTrue(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "01/%02d", year + 1)));
        assertFalse(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "12/%02d", year - 1)));
        if (month > 1) {
            assertFalse(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "%02d/%02d", month - 1, year)));
        }
        // Months 13 and 00 fail even with a future year, as does a month containing a non-digit.
        assertFalse(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "13/%02d", year + 1)));
        assertFalse(CardUtil.isValidDateInMMYY(String.format(Locale.ROOT, "00/%02d", year + 1)));
        assertFalse(CardUtil.isValidDateInMMYY("1a/40"));
    }

    @Test
    public void brandComesFromTheLeadingDigits() {
        String[][] cases = {
                {"4111 1111", "VISA"}, {"5500", "MASTERCARD"}, {"2221", "MASTERCARD"}, {"3782", "AMEX"},
                {"3056", "DINERS"}, {"3530", "JCB"}, {"6521", "RUPAY"}, {"6500", "DISCOVER"},
                {"6011", "DISCOVER"}, {"6759", "MAESTRO"}, {"9999", "UNKNOWN"}, {"", "UNKNOWN"},
        };
        for (String[] c : cases) {
            // The input is used as the assertion message, so a failing case names itself.
            assertEquals(c[0], CardType.valueOf(c[1]), CardUtil.getCardType(c[0]));
        }
        assertEquals(Integer.valueOf(R.drawable.ic_card_visa), CardUtil.getCardType("4").getFrontResource());
        assertNull(CardType.UNKNOWN.getFrontResource());
    }
}
