/*
 * Stores string pairs in encrypted SharedPreferences. Key names are encrypted with AES-256-SIV and
 * values with AES-256-GCM, under a master key fetched or created in the Android keystore. The
 * constructor throws when the keystore or crypto setup fails.
 */
package app.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedPreferenceStore implements KeyValueStore {

  private final SharedPreferences prefs;

  public EncryptedPreferenceStore(Context context, String name)
      throws GeneralSecurityException, IOException {
    prefs =
        EncryptedSharedPreferences.create(
            name,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }

  private SharedPreferences.Editor edit() {
    return prefs.edit();
  }

  @Override
  public void remove(String key) {
    SharedPreferences.Editor editor = edit();
    editor.remove(key);
    // commit writes synchronously, so the removal is on disk when this returns; putString instead
    // uses apply, which updates memory at once and writes to disk in the background.
    editor.commit();
  }

  @Override
  public void removeAll(String[] keys) {
    SharedPreferences.Editor editor = edit();
    for (String key : keys) {
      editor.remove(key);
    }
    editor.commit();
  }

  @Override
  public String get(String key) {
    // Returns null when the key is absent.
    return prefs.getString(key, null);
  }

  @Override
  public void putString(String key, String value) {
    SharedPreferences.Editor editor = edit();
    editor.putString(key, value);
    editor.apply();
  }
}
