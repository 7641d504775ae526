/*
 * Builds a JSON object describing the host app from its Context: the package name, the label the
 * package manager resolves, and the version name and code when the package can be looked up.
 */
package logging.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's package, name and version.
 */
public final class AppInfo {

    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", context.getPackageName());
        json.put("name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        // If the lookup throws NameNotFoundException, version and build are simply left out and
        // the object still carries package and name.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("version", info.versionName);
            json.put("build", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return json;
    }
}
