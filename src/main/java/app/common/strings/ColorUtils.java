/*
 * Reports whether a string is a colour that Color.parseColor accepts, such as #RRGGBB, #AARRGGBB
 * or a supported colour name; null and empty strings give false.
 */
package app.common.strings;

import android.graphics.Color;

public class ColorUtils {

  public static boolean isValidColor(String color) {
    if (color == null || color.isEmpty()) {
      return false;
    }
    try {
      Color.parseColor(color);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
