/*
 * Stores payment records, user events and user exceptions in three SQLite tables that share an _id
 * value, and reads them back grouped per payment. Every public add, check and fetch method queues
 * its work on the given executor, so with a single-thread executor, reads and writes run in order
 * and callbacks fire on that executor's thread. clearAll and deletePaymentEvent instead run on the
 * caller's thread and close the database afterwards. The id links rows across tables: reading a
 * payment pulls in every event and exception stored under the same id.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.db.EventDatabaseHelper;
import app.analytics.db.PaymentEventRecord;
import app.analytics.db.RawLogEvent;
import app.analytics.exception.UserExceptionRecord;
import app.common.Callback;
import app.common.log.Logger;
import app.common.strings.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

final class EventDatabase {

  private final EventDatabaseHelper database;
  private final ExecutorService executor;

  public EventDatabase(EventDatabaseHelper database, ExecutorService executor) {
    this.database = database;
    this.executor = executor;
  }

  /**
   * Returns all events stored under one payment id, oldest first.
   */
  private List<RawLogEvent> queryUserEvents(String id) {
    Cursor c =
        this.database
            .getReadableDatabase()
            .query(
                "USER_EVENT",
                null,
                "_id = ?",
                new String[] {id},
                null,
                null,
                "timestamp ASC");

    List<RawLogEvent> events = new ArrayList<>();
    // getColumnIndexOrThrow raises IllegalArgumentException for a missing column; that exception
    // is logged and the rows read so far are returned.
    try {
      while (c.moveToNext()) {
        events.add(
            new RawLogEvent(
                c.getString(c.getColumnIndexOrThrow("_id")),
                c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("network_type")),
                c.getString(c.getColumnIndexOrThrow("free_ram")),
                c.getString(c.getColumnIndexOrThrow("extra_params")),
                c.getLong(c.getColumnIndexOrThrow("timestamp"))));
      }
    } catch (IllegalArgumentException exception) {
      Logger.getInstance().error("CFAnalyticsDatabase", "Handled Gracefully, message: "+exception.getMessage());
    } finally {
      // Closing in finally releases the cursor on both the normal and the exception path.
      c.close();
    }

    return events;
  }

  /**
   * Same pattern as the event query, applied to the exception table.
   */
  private ArrayList<UserExceptionRecord> queryUserExceptions(String id) {
    Cursor c =
        this.database
            .getReadableDatabase()
            .query(
                "USER_EXCEPTION",
                null,
                "_id = ?",
                new String[] {id},
                null,
                null,
                "timestamp ASC");

    ArrayList<UserExceptionRecord> userExceptions = new ArrayList<>();
    try {
      while (c.moveToNext()) {
        userExceptions.add(
            new UserExceptionRecord(
                c.getString(c.getColumnIndexOrThrow("_id")),
                c.getString(c.getColumnIndexOrThrow("exception_values")),
                c.getString(c.getColumnIndexOrThrow("exception_level")),
                c.getString(c.getColumnIndexOrThrow("exception_culprit")),
                c.getLong(c.getColumnIndexOrThrow("timestamp"))));
      }
    } catch (IllegalArgumentException exception) {
      Logger.getInstance().error("CFAnalyticsDatabase", "Handled Gracefully, message: "+exception.getMessage());
    } finally {
      c.close();
    }

    return userExceptions;
  }

  /**
   * Reuses the writable handle already open for the insert; only the id column is fetched, since
   * just the row count matters.
   */
  private boolean paymentExists(SQLiteDatabase writableDatabase, String id) {
    Cursor cursor =
        writableDatabase.query(
            "PAYMENT_EVENT",
            new String[] {"_id"},
            "_id = ?",
            new String[] {id},
            null,
            null,
            null);
    boolean exists = cursor.getCount() > 0;
    cursor.close();
    return exists;
  }

  private void insertUserEvent(RawLogEvent record) {
    // A null or blank id means nothing is written.
    if (!StringUtils.isBlank(record.getId())) {
      SQLiteDatabase writableDatabase = database.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("_id", record.getId());
      cv.put("name", record.getName());
      cv.put("network_type", record.getNetworkType());
      cv.put("free_ram", record.getMemoryAvailable());
      cv.put("extra_params", record.getExtraParams());
      cv.put("timestamp", record.getTimestamp());
      writableDatabase.insert("USER_EVENT", null, cv);
    }
  }

  /**
   * The runnable runs on the executor thread right after the insert call; for a blank id, neither
   * the insert nor the runnable happens.
   */
  private void insertUserException(UserExceptionRecord record, Runnable runnable) {
    if (!StringUtils.isBlank(record.getId())) {
      SQLiteDatabase writableDatabase = database.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("_id", record.getId());
      cv.put("exception_level", record.getExceptionLevel());
      cv.put("exception_culprit", record.getExceptionCulprit());
      cv.put("timestamp", record.getTimestamp());
      cv.put("exception_values", record.getExceptionValues());
      writableDatabase.insert("USER_EXCEPTION", null, cv);
      if (runnable != null) {
        runnable.run();
      }
    }
  }

  private void insertPaymentEvent(PaymentEventRecord record) {
    if (!StringUtils.isBlank(record.getId())) {
      SQLiteDatabase writableDatabase = database.getWritableDatabase();
      // An id already in the table is skipped, so logging the same payment twice keeps the first
      // record.
      if (!paymentExists(writableDatabase, record.getId())) {
        ContentValues cv = new ContentValues();
        cv.put("_id", record.getId());
        cv.put("environment", record.getEnvironment());
        cv.put("sdk_version", record.getSdkVersion());
        cv.put("release_version", record.getReleaseVersion());

        cv.put("source", record.getSource());
        cv.put("request_id", record.getRequestId());
        cv.put("contexts", record.getContexts());
        cv.put("timestamp", record.getTimestamp());
        writableDatabase.insert("PAYMENT_EVENT", null, cv);
      }
    }
  }

  private void hasPaymentEvents(Callback<Boolean> callback) {
    // queryNumEntries counts the rows; the callback gets true for one or more.
    callback.onResult(
        DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "PAYMENT_EVENT") > 0);
  }

  /**
   * The last query argument is the SQL LIMIT, so at most 20 rows come back, ordered by oldest
   * timestamp first.
   */
  private void readPaymentEvents(Callback<List<PaymentEventRecord>> callback) {
    Cursor cursor =
        database
            .getReadableDatabase()
            .query(
                "PAYMENT_EVENT",
                null,
                null,
                null,
                null,
                null,
                "timestamp ASC",
                " 20");

    ArrayList<PaymentEventRecord> payments = new ArrayList<>();

    try {
      while (cursor.moveToNext()) {

        PaymentEventRecord event =
            new PaymentEventRecord(
                cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("environment")),
                cursor.getString(cursor.getColumnIndexOrThrow("sdk_version")),
                cursor.getString(cursor.getColumnIndexOrThrow("source")),
                cursor.getString(cursor.getColumnIndexOrThrow("request_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("release_version")),
                cursor.getString(cursor.getColumnIndexOrThrow("contexts")),
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                null);
        // Two extra queries per payment fill in its events and exceptions, each sorted oldest
        // first.
        event.setUserEvents(queryUserEvents(event.getId()));
        event.setUserExceptions(queryUserExceptions(event.getId()));

        payments.add(event);
      }
    } catch (IllegalArgumentException exception) {
      // A missing column stops the loop, but the payments read before it are still passed to the
      // callback.
      Logger.getInstance().error("CFAnalyticsDatabase", "Handled Gracefully, message: "+exception.getMessage());
    } finally {
      cursor.close();
    }
    // The callback runs on the calling thread, which is the executor thread when reached through
    // fetchPaymentEvents; it gets an empty list when nothing is stored.
    callback.onResult(payments);
  }

  public void addUserEvent(RawLogEvent record) {
    // Returns at once; the insert happens later on the executor.
    executor.execute(() -> insertUserEvent(record));
  }

  public void addUserException(UserExceptionRecord record, Runnable runnable) {
    executor.execute(() -> insertUserException(record, runnable));
  }

  public void addPaymentEvent(PaymentEventRecord record) {
    executor.execute(() -> insertPaymentEvent(record));
  }

  public void checkPaymentEvents(Callback<Boolean> callback) {
    executor.execute(() -> hasPaymentEvents(callback));
  }

  /**
   * Runs on the caller's thread, unlike the add methods; Analytics submits it to the executor so
   * it stays ordered with pending writes.
   */
  public void clearAll() {
    SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
    writableDatabase.delete("PAYMENT_EVENT", null, null);
    writableDatabase.delete("USER_EVENT", null, null);
    writableDatabase.delete("USER_EXCEPTION", null, null);
    // SQLiteOpenHelper reopens a handle on the next getWritableDatabase or getReadableDatabase
    // call.
    writableDatabase.close();
  }

  /**
   * Removes the payment together with every event and exception that shares its id; Analytics
   * calls it when an upload is confirmed.
   */
  public void deletePaymentEvent(PaymentEventRecord record) {
    SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
    String[] args = new String[] {record.getId()};
    writableDatabase.delete("PAYMENT_EVENT", "_id = ?", args);
    writableDatabase.delete("USER_EVENT", "_id = ?", args);
    writableDatabase.delete("USER_EXCEPTION", "_id = ?", args);
    writableDatabase.close();
  }

  public void fetchPaymentEvents(Callback<List<PaymentEventRecord>> callback) {
    executor.execute(() -> readPaymentEvents(callback));
  }

  /**
   * Exposed so callers can queue work in order with this class's own tasks, as Analytics does for
   * flush and payment uploads.
   */
  public ExecutorService getExecutor() {
    return executor;
  }
}
