package logging.event;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state recorded with each event, read from Android's own services.
 */
final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * Memory the system has available, in megabytes.
     */
    static String getMemoryAvailable(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (memoryInfo.availMem / (1024 * 1024)) + " MB";
    }

    /**
     * The active network's type name, such as WIFI or MOBILE, or NONE without a network.
     */
    static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
