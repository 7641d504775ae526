/*
 * Keeps string pairs in private SharedPreferences, scrambling both keys and values with encode and
 * restoring values with decode on read. Encoding is deterministic, so a key always maps to the
 * same stored name, and lookups and removals re-encode the key to find its entry.
 */
package app.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class PlainPreferenceStore implements KeyValueStore {

  private final SharedPreferences prefs;

  public PlainPreferenceStore(Context context, String name) {
    prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  // Reverses encode(): moves the last two characters back to the front and un-reverses the rest.
  private String decode(String value) {
    // A missing entry stays null.
    if (value == null) {
      return null;
    } else if (value.length() < 3) {
      // Strings shorter than three characters were stored without scrambling, so they only need
      // Base64 decoding.
      return new String(Base64.decode(value, Base64.URL_SAFE));
    } else {
      StringBuilder reversedBody = new StringBuilder(value.substring(0, value.length() - 2));
      String prefix = value.substring(value.length() - 2);
      return new String(Base64.decode(prefix + reversedBody.reverse(), Base64.URL_SAFE));
    }
  }

  // URL-safe Base64, then the part after the first two characters is reversed and those two are appended.
  private String encode(String value) {
    // getBytes here and new String in decode both use the platform default charset.
    String encoded = Base64.encodeToString(value.getBytes(), Base64.URL_SAFE);
    if (encoded.length() < 3) {
      return encoded;
    } else {
      // For example, "ABCDEF" becomes "FEDC" + "AB" = "FEDCAB"; decode takes "FEDC", reverses it
      // to "CDEF" and prepends "AB".
      return new StringBuilder(encoded.substring(2)).reverse() + encoded.substring(0, 2);
    }
  }

  private SharedPreferences.Editor edit() {
    return prefs.edit();
  }

  @Override
  public void remove(String key) {
    SharedPreferences.Editor editor = edit();
    editor.remove(encode(key));
    editor.commit();
  }

  @Override
  public void removeAll(String[] keys) {
    SharedPreferences.Editor editor = edit();
    for (String key : keys) {
      editor.remove(encode(key));
    }
    editor.commit();
  }

  @Override
  public String get(String key) {
    return decode(prefs.getString(encode(key), null));
  }

  @Override
  public void putString(String key, String value) {
    SharedPreferences.Editor editor = edit();
    // Keys and values must be non-null, since encode calls getBytes on them.
    editor.putString(encode(key), encode(value));
    editor.apply();
  }
}
