/*
 * Delivers one asynchronous result of type T to the caller.
 */
package app.common;

public interface Callback<T> {
  void onResult(T output);
}
