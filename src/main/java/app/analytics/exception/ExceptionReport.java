/*
 * Describes one throwable and serializes it in two ways. toJSON nests "mechanism" and "stacktrace"
 * objects, while toMap flattens every value to a string and carries the frames as JSON array text.
 * Both forms use framesToJson, which asks each StackFrame for its own JSON in list order. handled
 * starts true and changes only through setHandled, so it must be set before either form is built.
 */
package app.analytics.exception;

import app.common.JsonConvertible;
import app.common.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One throwable of a crash: its type, message, package, thread and frames (outermost first).
 */
public final class ExceptionReport implements JsonConvertible {

    private final String type;
    private final String value;
    private final String module;
    private final List<StackFrame> frames;
    private final long threadId;
    /**
     * Reported as mechanism.handled in toJSON and as the text "true" or "false" in toMap.
     */
    private boolean handled = true;

    public ExceptionReport(String type, String value, String module, List<StackFrame> frames, long threadId) {
        this.type = type;
        this.value = value;
        this.module = module;
        this.frames = frames;
        this.threadId = threadId;
    }

    public List<StackFrame> getFrames() {
        return frames;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Keeps the list's order, so the array matches the outermost-first order of frames; the list
     * must be non-null.
     */
    private JSONArray framesToJson() {
        JSONArray array = new JSONArray();
        for (StackFrame frame : frames) {
            array.put(frame.toJSON());
        }
        return array;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("value", value);
            json.put("module", module);
            json.put("thread_id", threadId);
            // The mechanism type is the same fixed text for every report; only the handled flag
            // varies.
            json.put("mechanism", new JSONObject().put("type", "UncaughtExceptionHandler").put("handled", handled));
            json.put("stacktrace", new JSONObject().put("frames", framesToJson()));
        } catch (JSONException je) {
            Logger.getInstance().error("CFExceptionReport", je.getMessage());
        }
        return json;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("value", value);
        map.put("module", module);
        map.put("thread_id", String.valueOf(threadId));
        map.put("handled", String.valueOf(handled));
        map.put("frames", framesToJson().toString());
        return map;
    }
}
