/*
 * Builds a JSON object from the device id exactly as passed, plus the manufacturer, brand and
 * model the platform reports through Build.
 */
package logging.system;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's id, maker and model.
 */
public final class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", deviceId);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        return json;
    }
}
