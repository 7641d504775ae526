/*
 * Builds a device report for the Robolectric application and parses it as JSON, checking that the
 * app, os and device sections carry the package name, the SDK level, the id passed in and the
 * build model, each compared with the value the running Context or Build gives.
 */
package logging.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    @Test
    public void reportHasAppOsAndDeviceSections() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject report = new JSONObject(DeviceReport.buildReport(context, "device-42"));
        assertEquals(context.getPackageName(), report.getJSONObject("app").getString("package"));
        assertEquals(Build.VERSION.SDK_INT, report.getJSONObject("os").getInt("sdk"));
        assertEquals("device-42", report.getJSONObject("device").getString("id"));
        assertEquals(Build.MODEL, report.getJSONObject("device").getString("model"));
    }
}
