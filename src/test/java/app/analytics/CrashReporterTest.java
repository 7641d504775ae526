/*
 * Checks crash reporting by throwing from a new thread, so the exception reaches the default
 * handler chain; crash() then confirms that the earlier handler kept in previous still saw it. A
 * FailingTask crash with a user id set must leave one fatal USER_EXCEPTION row under that id,
 * holding the exception and its cause as JSON. Without a user id, or when the exception is thrown
 * outside FailingTask's package, no row is stored.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import app.analytics.db.EventDatabaseHelper;

import com.cashfree.pg.FailingTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** The default handler in place before CrashReporter takes over; it must still see each crash. */
    private static final List<Throwable> previous = new ArrayList<>();

    static {
        // Runs when the class loads, before any test method, and only appends each throwable it
        // receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts from the list size before the run, so crashes from earlier tests don't matter: with
     * two already recorded, three must be there afterwards and index 2 is returned. The ten-second
     * bound on join keeps a hung task from stalling the run.
     */
    private static Throwable crash(Runnable task) throws InterruptedException {
        int before = previous.size();
        Thread thread = new Thread(task);
        thread.start();
        thread.join(10_000);
        assertEquals(before + 1, previous.size());
        return previous.get(previous.size() - 1);
    }

    @Test
    public void crashInPgClassIsStoredAsFatalAndPassedOn() throws Exception {
        Analytics analytics = AnalyticsTest.init(context, false);
        analytics.setUserId("pay7");
        Throwable thrown = crash(new FailingTask());
        assertEquals("pay failed", thrown.getMessage());
        assertFalse(AnalyticsTest.hasPayments(analytics));

        EventDatabaseHelper helper = new EventDatabaseHelper(context);
        // The row is found by the user id set above, so _id holds that id.
        try (Cursor c = helper.getReadableDatabase().query("USER_EXCEPTION", null, "_id = ?", new String[] {"pay7"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("fatal", c.getString(c.getColumnIndexOrThrow("exception_level")));
            assertEquals("com.cashfree.pg.FailingTask in run", c.getString(c.getColumnIndexOrThrow("exception_culprit")));
            JSONArray values = new JSONArray(c.getString(c.getColumnIndexOrThrow("exception_values")));
            // Index 0 is the outer exception and index 1 is its cause, which is marked unhandled
            // and whose last frame is run.
            assertEquals("IllegalStateException", values.getJSONObject(0).getString("type"));
            JSONObject cause = values.getJSONObject(1);
            assertEquals("bad amount", cause.getString("value"));
            assertFalse(cause.getJSONObject("mechanism").getBoolean("handled"));
            JSONArray frames = cause.getJSONObject("stacktrace").getJSONArray("frames");
            assertEquals("run", frames.getJSONObject(frames.length() - 1).getString("function"));
        } finally {
            helper.close();
            analytics.clearUserId();
        }
    }

    @Test
    public void crashWithoutUserIdOrOutsidePgClassesIsNotStored() throws Exception {
        Analytics analytics = AnalyticsTest.init(context, false);
        analytics.clearUserId();
        Throwable pgCrash = crash(new FailingTask());
        analytics.setUserId("pay8");
        assertEquals("host app", crash(() -> {
            throw new IllegalStateException("host app");
        }).getMessage());
        analytics.clearUserId();
        AnalyticsTest.hasPayments(analytics);
        assertEquals("pay failed", pgCrash.getMessage());
        // Both crashes still reached the earlier handler, yet the table stays empty.
        assertEquals(0, AnalyticsTest.rows(context, "USER_EXCEPTION", null));
    }
}
