/*
 * Converts an object to a JSON object or to a string map.
 */
package app.common;

import java.util.Map;

import org.json.JSONObject;

public interface JsonConvertible {
  JSONObject toJSON();

  Map<String, String> toMap();
}
