/*
 * Builds a JSON string with app, os and device sections, the last tagged with the given device id.
 * A JSONException stops the remaining puts, but whatever sections were already added are still
 * returned.
 */
package logging.device;

import android.content.Context;

import app.common.log.Logger;

import logging.system.AppInfo;
import logging.system.DeviceInfo;
import logging.system.OsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceReport {

    public static String buildReport(Context context, String deviceId) {
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("app", new AppInfo(context).toJSON());
            reportJson.put("os", new OsInfo().toJSON());
            reportJson.put("device", new DeviceInfo(deviceId).toJSON());
        } catch (JSONException je) {
            Logger.getInstance().error("CFPaymentEvent", je.getMessage());
        }

        return reportJson.toString();
    }

}
