/*
 * Receives buffered analytics events by name, with their string parameters.
 */
package app.analytics;

import java.util.Map;

public interface EventSink {
  void onEvent(String name, Map<String, String> params);
}
