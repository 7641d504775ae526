/*
 * Collects the batch-level fields of a logging upload together with its LogEvent and
 * UserExceptionRecord lists, and renders them either as a nested JSON object or as a flat string
 * map. Both renderings add a fixed platform value of java and serialize each list entry through
 * its own toJSON. events starts as an empty list, but exceptions stays null until setExceptions is
 * called, so that setter has to run before toJSON or toMap.
 */
package logging.event;

import app.common.JsonConvertible;
import app.common.log.Logger;
import app.common.strings.StringUtils;

import app.analytics.exception.UserExceptionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventEnvelope implements JsonConvertible {

    private final long timestamp;

    private final String environment, dist, requestId, contexts, source, token;
    private final String release;
    private List<LogEvent> events;
    private List<UserExceptionRecord> exceptions;

    public EventEnvelope(String environment, String token, String release, String dist, String source, String requestId, String contexts, long timestamp) {
        this.environment = environment;
        this.token = token;
        this.release = release;
        this.dist = dist;
        this.source = source;
        this.requestId = requestId;
        this.contexts = contexts;
        this.timestamp = timestamp;
        events = new ArrayList<>();
    }

    private JSONArray eventsToJson() {
        JSONArray jsonArray = new JSONArray();
        for (LogEvent event : events) {
            jsonArray.put(event.toJSON());
        }
        return jsonArray;
    }

    private JSONArray exceptionsToJson() {
        JSONArray jsonArray = new JSONArray();
        for (UserExceptionRecord exception : exceptions) {
            jsonArray.put(exception.toJSON());
        }
        return jsonArray;
    }


    public String getContexts() {
        return contexts;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getRelease() {
        return release;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDist() {
        return dist;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setEvents(List<LogEvent> events) {
        // The given list itself is stored, so later changes by the caller show up in the next
        // rendering.
        this.events = events;
    }

    public void setExceptions(List<UserExceptionRecord> exceptions) {
        this.exceptions = exceptions;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("environment", environment);
            eventParams.put("platform", "java");
            eventParams.put("dist", dist);
            eventParams.put("release", release);
            eventParams.put("source", this.source);
            // requestId is sent under the key x-request-id in both renderings.
            eventParams.put("x-request-id", requestId);
            JSONArray events = eventsToJson();
            // An empty events list leaves the key out entirely instead of writing an empty array.
            if (events.length() > 0) eventParams.put("events", events);
            eventParams.put("token", this.token);
            // contexts must hold JSON object text; if parsing throws, the catch skips this key and
            // the exceptions that follow, and the object built so far is returned.
            eventParams.put("contexts", new JSONObject(contexts));
            JSONArray exceptions = exceptionsToJson();
            if (exceptions.length() > 0) eventParams.put("exceptions", exceptions);

        } catch (JSONException je) {
            Logger.getInstance().error("CFPaymentEvent", je.getMessage());
        }
        return eventParams;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("environment", environment);
        eventParams.put("platform", "java");
        eventParams.put("dist", dist);
        eventParams.put("release", release);
        eventParams.put("source", source);
        eventParams.put("x-request-id", requestId);
        // Lists are flattened to JSON array text and contexts stays the raw string given to the
        // constructor, so this map holds only strings.
        String events = eventsToJson().toString();
        if (!StringUtils.isBlank(events)) eventParams.put("events", events);
        eventParams.put("token", token);
        eventParams.put("contexts", contexts);
        String exceptions = exceptionsToJson().toString();
        if (!StringUtils.isBlank(exceptions)) eventParams.put("exceptions", exceptions);
        return eventParams;
    }
}
