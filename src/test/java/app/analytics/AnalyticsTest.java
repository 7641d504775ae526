/*
 * Robolectric tests of Analytics, which keeps events, exceptions and payment envelopes under a
 * payment id in a local database, sends them as one POST per payment and deletes them once the
 * POST succeeds. Before each test a stub server is started and the logging.analytics.url system
 * property is pointed at it, so uploads go to the stub. Each test first calls init, which sets the
 * manifest flags on the shadow package manager and reinitializes Analytics. Writes are
 * asynchronous, so the tests call hasPayments and wait for its answer before they count rows with
 * rows.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import app.analytics.db.EventDatabaseHelper;
import app.analytics.db.RawLogEvent;
import app.analytics.exception.UserExceptionRecord;
import logging.event.EventEnvelope;
import logging.event.LogEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Context context;
    private StubServer stub;

    /** Sets the manifest flags Analytics reads, then initializes it. */
    static Analytics init(Context context, boolean customSink) {
        Bundle meta = new Bundle();
        meta.putBoolean("cashfree_pg_core_reporting_enabled", true);
        meta.putBoolean("cashfree_custom_analytics_subscriber_enabled", customSink);
        // The metadata is written into the shadow package info, so Analytics.initialize reads
        // these flags as if they were declared in the manifest.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = meta;
        Analytics.initialize(context);
        return Analytics.getInstance();
    }

    /** Answers checkPayments, which runs after every write queued before it. */
    static boolean hasPayments(Analytics analytics) throws InterruptedException {
        // A one-element array carries the callback's answer out of the lambda; the latch makes the
        // caller wait up to 10 seconds, and the test fails if no answer comes.
        Boolean[] result = new Boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        analytics.checkPayments(exists -> {
            result[0] = exists;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    /**
     * Counts rows straight from the event database: every row of the table when id is null,
     * otherwise only rows whose _id equals id; the helper is closed even when the query throws.
     */
    static long rows(Context context, String table, String id) {
        EventDatabaseHelper helper = new EventDatabaseHelper(context);
        try {
            return id == null ? DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table)
                    : DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, "_id = ?", new String[] {id});
        } finally {
            helper.close();
        }
    }

    private static EventEnvelope envelope(String token) {
        // Every field is fixed except the token, and the upload test checks each one, e.g. the
        // contexts JSON must come back with app id "shop".
        return new EventEnvelope("SANDBOX", token, "2.1.0", "210", "checkout", "req-9", "{\"app\":{\"id\":\"shop\"}}", 7L);
    }

    private StubServer.Received awaitPost() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, then requires that exactly one request
        // arrived.
        for (int i = 0; i < 200 && stub.received().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, stub.received().size());
        return stub.received().get(0);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        stub = StubServer.start(Files.createTempDirectory("stub"));
        // The payment id is appended to this base, so the upload for pay1 arrives at
        // /analytics/pay1.
        System.setProperty("logging.analytics.url", stub.baseUrl() + "/analytics/");
    }

    @After
    public void tearDown() {
        // Cleared so that no later test posts to a server that is already closed.
        System.clearProperty("logging.analytics.url");
        stub.close();
    }

    @Test
    public void storedPaymentIsUploadedWithItsEventsAndExceptionsThenDeleted() throws Exception {
        Analytics analytics = init(context, false);
        HashMap<String, String> data = new HashMap<>();
        data.put("mode", "upi");
        analytics.logEvent("checkout_opened", "pay1", data);
        analytics.logException(new UserExceptionRecord("pay1", "[{\"type\":\"IllegalStateException\"}]", "error", "Sheet in pay", 5L));
        analytics.logPayment(envelope("pay1"));
        // Waiting for this answer also ensures that the event row has been written before it is
        // counted.
        assertTrue(hasPayments(analytics));
        assertEquals(1, rows(context, "USER_EVENT", "pay1"));

        analytics.uploadPending();
        StubServer.Received post = awaitPost();
        assertEquals("POST", post.method);
        assertEquals("/analytics/pay1", post.path);
        // The request body is JSON whose data field holds Base64 of the UTF-8 payload; decoding it
        // yields the envelope's fields plus the events and exceptions arrays.
        JSONObject sent = new JSONObject(new String(
                Base64.getDecoder().decode(new JSONObject(post.body).getString("data")), StandardCharsets.UTF_8));
        assertEquals("SANDBOX", sent.getString("environment"));
        assertEquals("pay1", sent.getString("token"));
        assertEquals("2.1.0", sent.getString("release"));
        assertEquals("210", sent.getString("dist"));
        assertEquals("checkout", sent.getString("source"));
        assertEquals("req-9", sent.getString("x-request-id"));
        assertEquals("shop", sent.getJSONObject("contexts").getJSONObject("app").getString("id"));
        JSONObject event = sent.getJSONArray("events").getJSONObject(0);
        assertEquals("checkout_opened", event.getString("name"));
        // Entries of the event's data map become top-level fields of the event, so "mode" maps
        // straight to "upi".
        assertEquals("upi", event.getString("mode"));
        JSONObject exception = sent.getJSONArray("exceptions").getJSONObject(0);
        // The culprit is the record's fourth argument, and the type comes from the JSON array
        // given as its second, nested under exception.values.
        assertEquals("Sheet in pay", exception.getString("culprit"));
        assertEquals("IllegalStateException",
                exception.getJSONObject("exception").getJSONArray("values").getJSONObject(0).getString("type"));

        // The upload task was running when the post arrived, so this check runs after its delete.
        assertFalse(hasPayments(analytics));
        // Both the event rows and the exception rows of pay1 must be gone, not only the payment.
        assertEquals(0, rows(context, "USER_EVENT", "pay1"));
        assertEquals(0, rows(context, "USER_EXCEPTION", "pay1"));
    }

    @Test
    public void errorStatusKeepsThePaymentAndItsRows() throws Exception {
        Analytics analytics = init(context, false);
        // Any POST under /analytics/ gets status 500, so the upload fails and nothing may be
        // deleted.
        stub.respondWith("/analytics/", 500);
        analytics.logEvent("checkout_opened", "pay2", null);
        analytics.logPayment(envelope("pay2"));
        analytics.uploadPending();
        // The POST is still made; only its failed status keeps the payment and its rows.
        assertEquals("/analytics/pay2", awaitPost().path);
        assertTrue(hasPayments(analytics));
        assertEquals(1, rows(context, "USER_EVENT", "pay2"));
    }

    @Test
    public void blankIdsAreDroppedOnePaymentPerIdAndFlushClearsAll() throws Exception {
        Analytics analytics = init(context, false);
        // Ids that are blank or whitespace, such as " " and "", are dropped by logEvent,
        // logException and logPayment alike, so neither a payment nor any row is stored.
        analytics.logEvent("checkout_opened", " ", null);
        analytics.logException(new UserExceptionRecord("", "[]", "error", "x", 1L));
        analytics.logPayment(envelope(" "));
        assertFalse(hasPayments(analytics));
        assertEquals(0, rows(context, "USER_EVENT", " "));
        assertEquals(0, rows(context, "USER_EXCEPTION", ""));

        analytics.logPayment(envelope("pay3"));
        // A second payment with the same id still leaves a single PAYMENT_EVENT row.
        analytics.logPayment(envelope("pay3"));
        analytics.logEvent("checkout_opened", "pay3", null);
        assertTrue(hasPayments(analytics));
        assertEquals(1, rows(context, "PAYMENT_EVENT", "pay3"));

        // flush removes every stored payment and its event rows without uploading them.
        analytics.flush();
        assertFalse(hasPayments(analytics));
        assertEquals(0, rows(context, "USER_EVENT", "pay3"));
    }

    @Test
    public void customEventsReachTheSinkOnlyWhenItsFlagIsOn() throws Exception {
        List<String> received = new ArrayList<>();
        CountDownLatch delivered = new CountDownLatch(2);
        // Each sink call records the event name and whether the event_created_at_ms key was added;
        // the latch waits for two calls.
        EventSink sink = (name, values) -> {
            received.add(name + ":" + values.containsKey("event_created_at_ms"));
            delivered.countDown();
        };

        Analytics on = init(context, true);
        // Logged before any sink is set, yet it still reaches the sink set on the next line.
        on.logEvent("cfevent_opened", "pay4", new HashMap<>());
        on.setEventSink(sink);
        // This name lacks the cfevent_ prefix, so it is never handed to the sink.
        on.logEvent("checkout_opened", "pay4", null);
        on.logEvent("cfevent_paid", "pay4", null);
        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("cfevent_opened:true", "cfevent_paid:true"), received);

        Analytics off = init(context, false);
        off.setEventSink(sink);
        off.logEvent("cfevent_closed", "pay5", null);
        // Called only to wait until the write has finished; with the flag off the cfevent_ event
        // is stored but never sent to the sink.
        hasPayments(off);
        assertEquals(1, rows(context, "USER_EVENT", "pay5"));
        assertEquals(2, received.size());
    }

    @Test
    public void noManifestMetaDataLeavesReportingOff() {
        // With no metadata the reporting flag is absent, so logPayment stores nothing.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        Analytics.initialize(context);
        Analytics.getInstance().logPayment(envelope("pay6"));
        assertEquals(0, rows(context, "PAYMENT_EVENT", "pay6"));
    }

    @Test
    public void eventTimeKeepsItsMillisecondsOnA24HourClock() throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(2023, Calendar.NOVEMBER, 14, 13, 5, 0);
        // With milliseconds set to 123, the formatted stamp must keep them and show 13 for the
        // hour on a 24-hour clock, not 1.
        at.set(Calendar.MILLISECOND, 123);
        long ms = at.getTimeInMillis();
        LogEvent event = LogEvent.fromRawEvent(new RawLogEvent("pay7", "checkout_opened", null, null, "{}", ms), "2.1.0", context);
        assertEquals("14-11-2023 13:05:00:123", event.toMap().get("timeStampFormatted"));
        // timeStamp is the time in seconds as a double, ms / 1000.0, so the 123 ms appear as .123,
        // both as a number in the JSON and as a string in the map.
        assertEquals(ms / 1000.0, event.toJSON().getDouble("timeStamp"), 0);
        assertEquals(String.valueOf(ms / 1000.0), event.toMap().get("timeStamp"));
    }
}
