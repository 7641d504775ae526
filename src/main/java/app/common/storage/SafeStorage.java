/*
 * Picks the backing store once, at construction: encrypted preferences on API 23 and above, and
 * plain scrambled preferences below that or whenever the encrypted store's constructor throws any
 * exception.
 */
package app.common.storage;

import android.content.Context;
import android.os.Build;

public final class SafeStorage {

  private KeyValueStore store;

  public SafeStorage(Context context, String name) {
    if (Build.VERSION.SDK_INT >= 23) {
      try {
        this.store = new EncryptedPreferenceStore(context, name);
      } catch (Exception e) {
        this.store = new PlainPreferenceStore(context, name);
      }
    } else {
      this.store = new PlainPreferenceStore(context, name);
    }
  }

  public KeyValueStore getStore() {
    return store;
  }
}
