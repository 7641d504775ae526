/*
 * Opens the CF_IMAGES SQLite database at version 1, with one IMAGES table holding a url, created
 * and accessed timestamps and an image blob. onCreate builds the table. A version change in either
 * direction drops and rebuilds it, so every cached image is lost. execSql compiles and runs one
 * statement and is also used by ImageCache for its trimming deletes.
 */
package image.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

public final class CacheDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CF_IMAGES";

    private static final int DATABASE_VERSION = 1;

    private static final String IMAGES = "IMAGES";

    /**
     * url has no UNIQUE constraint; ImageCache keeps one row per url by deleting before inserting.
     */
    private static final String CREATE_IMAGES_TABLE =
            "create table IMAGES(_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, created_timestamp INTEGER NOT NULL, accessed_timestamp INTEGER NOT NULL, image BLOB );";

    public CacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    /**
     * The version numbers are not used; the table is dropped and recreated whatever they are.
     */
    private void recreateTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        execSql(db, dropTableSql(IMAGES));
        execSql(db, CREATE_IMAGES_TABLE);
    }

    public void execSql(SQLiteDatabase database, @NonNull String queryString) {
        SQLiteStatement sqLiteStatement = database.compileStatement(queryString);
        sqLiteStatement.execute();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSql(db, CREATE_IMAGES_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTables(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTables(db, oldVersion, newVersion);
    }
}
