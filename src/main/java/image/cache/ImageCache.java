/*
 * Keeps one process-wide image cache that pairs a disk store with a loader: load hands a URL to
 * ImageLoader, which answers from the disk store or fetches over the network, and store writes
 * bytes straight to disk. initialize must run before getInstance returns anything but null, and
 * each call replaces the instance with a fresh one. A kilobyte-sized in-memory bitmap LRU is also
 * built during construction.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.log.Logger;
import app.http.pinning.NetworkChecks;

import androidx.collection.LruCache;

import java.util.concurrent.ExecutorService;

public class ImageCache {

    private static ImageCache instance;
    private final image.cache.db.ImageCache diskStore;
    private final ImageLoader loader;
    private final NetworkChecks networkChecks;
    private LruCache<String, Bitmap> memoryCache;

    private ImageCache(Context context, NetworkChecks networkChecks, ExecutorService executorService) {
        diskStore = new image.cache.db.ImageCache(context, executorService);
        loader = new ImageLoader();
        this.networkChecks = networkChecks;
        initMemoryCache();
    }

    private void initMemoryCache() {
        // Free memory of the runtime (in kb)
        int freeMemory = (int) (Runtime.getRuntime().freeMemory() / 1024);

        // Use 1/16 of the free memory for this memory cache, at least 2048 kb.
        int cacheSize = Math.max(freeMemory / 16, 2048);
        Logger.getInstance().verbose("ImageCachingService", String.valueOf(cacheSize));
        // Capacity and sizeOf share the kilobyte unit: with 65536 kb free the cap is 4096 kb,
        // while 16000 kb free gives 1000, which is raised to the 2048 floor.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                Logger.getInstance().verbose("ImageCachingService", "evicting : " + key);
                // The removed bitmap is recycled here, so no caller may draw it once it has left
                // the cache.
                oldValue.recycle();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division rounds down, so a 100x100 ARGB_8888 bitmap of 40000 bytes
                // counts as 39 kb, and one under 1024 bytes counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ImageCache getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context, NetworkChecks networkChecks, ExecutorService executorService) {
        instance = new ImageCache(context, networkChecks, executorService);
    }

    public void load(String url, ImageFetchListener listener) {
        loader.load(url, listener, networkChecks, diskStore);
    }

    public void store(String url, byte[] data) {
        // Timestamps are whole seconds: 1700000000123 ms becomes 1700000000, the same conversion
        // ImageLoader uses when it saves a fetched image.
        diskStore.saveImage(url, data, System.currentTimeMillis() / 1000);
    }
}
