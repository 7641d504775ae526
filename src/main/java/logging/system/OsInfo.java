package logging.system;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Android release and API level the app runs on.
 */
public final class OsInfo {

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", "Android");
        json.put("version", Build.VERSION.RELEASE);
        json.put("sdk", Build.VERSION.SDK_INT);
        return json;
    }
}
