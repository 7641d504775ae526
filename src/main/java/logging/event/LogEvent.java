/*
 * Describes one analytics event: a name, a capture time, network and memory readings, a release
 * string and free-form string extras. A new event takes its time and readings from the device at
 * construction, while fromRawEvent rebuilds a stored event by overwriting those fields with the
 * recorded ones. toJSON and toMap emit the same keys, with extras written last so an extra can
 * overwrite a built-in key such as name.
 */
package logging.event;

import android.content.Context;

import app.common.JsonConvertible;
import app.common.log.Logger;

import app.analytics.db.RawLogEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogEvent implements JsonConvertible {

    private final String name;
    private long timestamp;
    private String networkType, memoryAvailable;
    private String release;
    private Map<String, String> extras;
    private final SimpleDateFormat timeFormat;

    public LogEvent(String name, Map<String, String> extras,
                    String release, Context context) {
        this.name = name;
        // Pattern uses HH, a 24-hour clock, so 01:00 and 13:00 format apart.
        timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:SSS", Locale.getDefault());
        // Current epoch time in milliseconds; the locale argument does not change this value.
        timestamp = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        memoryAvailable = SystemInfo.getMemoryAvailable(context);
        networkType = SystemInfo.getNetworkType(context);
        this.release = release;
        // A null extras map becomes an empty one, so iterating extras never meets null.
        if (extras != null) {
            this.extras = extras;
        } else {
            this.extras = new HashMap<>();
        }
    }
    public static LogEvent fromRawEvent(RawLogEvent rawLogEvent, String release, Context context) {
        // The constructor's fresh readings are overwritten below, so the rebuilt event keeps the
        // recorded timestamp and readings rather than the current ones.
        LogEvent event = new LogEvent(rawLogEvent.getName(), null, release, context);
        event.release = rawLogEvent.getId();
        event.networkType = rawLogEvent.getNetworkType();
        event.timestamp = rawLogEvent.getTimestamp();
        event.memoryAvailable = rawLogEvent.getMemoryAvailable();
        event.extras = event.parseExtras(rawLogEvent.getExtraParams());
        return event;
    }

    /**
     * Returns the pairs read before any failure: a null or malformed string logs the error and
     * yields an empty map, and an error midway keeps the keys already read.
     */
    private Map<String, String> parseExtras(String extras) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(extras);
            Iterator<String> jsonObjectIterator = jsonObject.keys();
            while (jsonObjectIterator.hasNext()) {
                String key = jsonObjectIterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            Logger.getInstance().error("CFEvent", e.getMessage());
        }
        return map;
    }

    /**
     * Serializes only the extras, so a map of plan to gold gives the object plan:gold, with no
     * name, time or readings.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        } catch (JSONException je) {
            Logger.getInstance().error("CFEvent", je.getMessage());
        }
        return json.toString();
    }

    public String getName() {
        return name;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getRelease() {
        return release;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // The pattern puts milliseconds after a colon rather than a dot, and formats in the
            // device's default time zone.
            json.put("timeStampFormatted", timeFormat.format(timestamp));
            // Seconds as a double, e.g. 1700000000123 ms becomes 1.700000000123E9, keeping the
            // milliseconds.
            json.put("timeStamp", ((double) timestamp / 1000));
            // Null readings are left out rather than written as JSON null.
            if (this.networkType != null) json.put("networkType", this.networkType);
            if (this.memoryAvailable != null)
                json.put("memoryAvailable", this.memoryAvailable);
            if (this.extras != null) {
                // Extras go in after the built-in keys, so an extra named timeStamp, for example,
                // replaces the computed one.
                for (String key : extras.keySet()) {
                    json.put(key, extras.get(key));
                }
            }

        } catch (JSONException je) {
            Logger.getInstance().error("CFEvent", je.getMessage());
        }
        return json;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("timeStampFormatted", timeFormat.format(timestamp));
        // Holds the same seconds value as toJSON, but as text produced by String.valueOf.
        params.put("timeStamp", String.valueOf(((double) timestamp / 1000)));
        if (this.networkType != null) params.put("networkType", this.networkType);
        if (this.memoryAvailable != null)
            params.put("memoryAvailable", this.memoryAvailable);
        if (this.extras != null) {
            params.putAll(extras);
        }
        return params;
    }
}
