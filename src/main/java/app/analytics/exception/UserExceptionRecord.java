/*
 * Mirrors one USER_EXCEPTION row and serializes it for sending. toJSON parses exceptionValues back
 * into a JSONArray and nests it as exception.values. toMap passes the same text through unparsed
 * under "exception". Level, culprit and timestamp are copied as they stand in both forms.
 */
package app.analytics.exception;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A USER_EXCEPTION row: the exception reports (a JSON array string), their level and culprit,
 * stored under a payment id.
 */
public final class UserExceptionRecord implements JsonConvertible {

    private final String id;
    /**
     * Must be JSON array text for toJSON to include it. It is parsed again on every toJSON call
     * rather than kept parsed.
     */
    private final String exceptionValues;
    private final String exceptionLevel;
    private final String exceptionCulprit;
    private final long timestamp;

    public UserExceptionRecord(String id, String exceptionValues, String exceptionLevel, String exceptionCulprit, long timestamp) {
        this.id = id;
        this.exceptionValues = exceptionValues;
        this.exceptionLevel = exceptionLevel;
        this.exceptionCulprit = exceptionCulprit;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getExceptionValues() {
        return exceptionValues;
    }

    public String getExceptionLevel() {
        return exceptionLevel;
    }

    public String getExceptionCulprit() {
        return exceptionCulprit;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", exceptionLevel);
            json.put("culprit", exceptionCulprit);
            json.put("timestamp", timestamp);
            // If exceptionValues is not a JSON array, the JSONException is caught below and the
            // "exception" key is left out, while level, culprit and timestamp, already put,
            // remain.
            json.put("exception", new JSONObject().put("values", new JSONArray(exceptionValues)));
        } catch (JSONException je) {
            Logger.getInstance().error("CFUserException", je.getMessage());
        }
        return json;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("level", exceptionLevel);
        map.put("culprit", exceptionCulprit);
        // Becomes decimal text, so for example 1234 gives "1234".
        map.put("timestamp", String.valueOf(timestamp));
        map.put("exception", exceptionValues);
        return map;
    }
}
