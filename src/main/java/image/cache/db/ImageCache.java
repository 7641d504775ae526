/*
 * Caches image bytes by url in SQLite and runs each public operation as a task on the given
 * executor, so results reach callbacks on the executor's thread. Saving writes one row per url
 * with both timestamps set. Loading returns the blob and stamps the access time. Trimming removes
 * rows older than the expiry and then, above 50 rows, keeps only the 50 most recently accessed.
 * Timestamps are in seconds, as the expiry and access code compute them.
 */
package image.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.common.Callback;
import app.common.log.Logger;

import java.util.concurrent.ExecutorService;

public final class ImageCache {

    // Number of most recently accessed images kept when the cache is trimmed
    private static final long CACHE_LIMIT = 50L;

    // Images created more than 30 days ago are deleted
    private static final long CACHE_EXPIRY_TIME_SECONDS = 2592000L;

    private final CacheDbHelper dbHelper;

    private final ExecutorService executor;

    public ImageCache(@NonNull Context context, @NonNull ExecutorService executor) {
        dbHelper = new CacheDbHelper(context);
        this.executor = executor;
    }

    /**
     * addedTs must be in seconds since the epoch, because deleteExpired compares created_timestamp
     * with currentTimeMillis / 1000.
     */
    private void insertImage(String url, byte[] image, long addedTs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("image", image);
        cv.put("created_timestamp", addedTs);
        cv.put("accessed_timestamp", addedTs);
        // A url keeps one row: storing it again replaces the image stored before.
        database.delete("IMAGES", "url = ?", new String[] {url});
        database.insert("IMAGES", null, cv);
        database.close();
    }

    private void readImage(String url, Callback<byte[]> callback) {
        SQLiteDatabase imageDb = dbHelper.getWritableDatabase();

        String whereClause = "url = ?";
        String[] whereArgs  = { url };

        byte[] image = null;

        String[] projection = null;

        // A null projection fetches every column; the loop keeps the last matching row's blob, and
        // image stays null when the url is absent or the column is missing.
        Cursor cursor = imageDb.query("IMAGES", projection, whereClause, whereArgs, null, null, null);

        try  {
            int columnIndex;
            while(cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndexOrThrow("image");
                image = cursor.getBlob(columnIndex);
            }
        } catch(IllegalArgumentException e){ //catching from the "getColumnIndexOrThrow()" method
            Logger.getInstance().error("CFAnalyticsDatabase", "Handled Gracefully, message: " + e.getMessage());
        } finally {
            cursor.close();
        }

        // Only a hit updates accessed_timestamp, which keeps the image out of the next
        // least-recently-used trim.
        if (image != null) {
            touchImage(url,System.currentTimeMillis() / 1000, imageDb);
        }

        imageDb.close();
        // The callback runs on the executor thread and receives null on a miss.
        callback.onResult(image);
    }

    private void trimCache() {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Expired rows are deleted before counting, so the limit applies only to what remains:
            // with 60 rows of which 4 expired, 56 remain, and the 6 least recently accessed are
            // then removed.
            deleteExpired(database);
            if (DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "IMAGES") > CACHE_LIMIT) {
                deleteLeastRecentlyUsed(database);
            }
            database.close();
        } catch (Exception e) {
            // Any failure while trimming is logged and not passed on.
            Logger.getInstance().error("ImageCachingDatabase", e.getMessage());
        }
    }

    @WorkerThread
    public void saveImage(String url, byte[] image, long addedTs) {
        executor.execute(() -> insertImage(url, image, addedTs));
    }

    @WorkerThread
    void deleteLeastRecentlyUsed(SQLiteDatabase database) {
        if (database.isOpen()) {
            // Keeps only the CACHE_LIMIT rows with the newest accessed_timestamp and deletes every
            // other row.
            dbHelper.execSql(database,
                    "DELETE FROM IMAGES WHERE _id NOT IN ( SELECT _id FROM IMAGES ORDER BY accessed_timestamp DESC LIMIT " + CACHE_LIMIT + ")");
        }
    }

    @WorkerThread
    void deleteExpired(SQLiteDatabase database) {
        if (database.isOpen()) {
            long timeStamp = (System.currentTimeMillis() / 1000);
            // For example, at 3,000,000 seconds the cutoff is 408,000, and rows created at or
            // before it are deleted.
            String deleteQuery = "DELETE FROM IMAGES WHERE created_timestamp <= " + (timeStamp - CACHE_EXPIRY_TIME_SECONDS);
            try {
                dbHelper.execSql(database, deleteQuery);
            } catch (Exception e) {
                // Errors here are printed and swallowed, so trimCache still goes on to the size
                // check.
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public ExecutorService getExecutor() {
        return executor;
    }

    @WorkerThread
    public void loadImage(@NonNull String url, Callback<byte[]> callback) {
        executor.execute(() -> readImage(url, callback));
    }

    @AnyThread
    public void trimCacheAsync() {
        executor.execute(ImageCache.this::trimCache);
    }

    void touchImage(@NonNull String url, long accessedTimestamp, @NonNull SQLiteDatabase database) {
        String[] whereArgs = {url};
        ContentValues cv = new ContentValues();
        cv.put("accessed_timestamp", accessedTimestamp);
        // Updates every row with this url; insertImage keeps that to one row.
        database.update("IMAGES", cv, "url = ?", whereArgs);
        database.close();
    }
}
