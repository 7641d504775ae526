/*
 * Treats null, empty and whitespace-only strings as blank; for example, "  " is blank but " a " is
 * not.
 */
package app.common.strings;

public final class StringUtils {

  public static boolean isBlank(String value) {
    return value == null || value.trim().length() == 0;
  }
}
