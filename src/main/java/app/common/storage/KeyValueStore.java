package app.common.storage;

/**
 * String key-value storage; get returns null for an absent key.
 */
public interface KeyValueStore {

  void remove(String key);

  void removeAll(String[] keys);

  String get(String key);

  void putString(String key, String value);
}
