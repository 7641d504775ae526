/*
 * Checks UPI address validation: two name@handle strings pass; no @, a one-character name or
 * handle, an empty handle, a handle digit, a space or a second @ each fail.
 */
package com.cashfree.pg.core.hidden.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilTest {

    @Test
    public void upiIdIsNameAtHandle() {
        for (String valid : new String[]{"john.doe-1_x@okbank", "ab@upi"}) {
            assertTrue(valid, ValidationUtil.isUpiVpaValid(valid));
        }
        for (String invalid : new String[]{"johndoe", "j@upi", "john@", "john@u", "john@bank1", "john doe@upi", "a@b@upi"}) {
            assertFalse(invalid, ValidationUtil.isUpiVpaValid(invalid));
        }
    }
}
