/*
 * Checks that isValidColor accepts a six-digit hex colour with a leading hash and rejects both
 * empty and null input.
 */
package app.common.strings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void nullOrEmptyIsNoColour() {
        assertTrue(ColorUtils.isValidColor("#6A3FD3"));
        assertFalse(ColorUtils.isValidColor(""));
        assertFalse(ColorUtils.isValidColor(null));
    }
}
