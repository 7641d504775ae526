/*
 * Records analytics events, crash reports and payment records, and uploads pending payment
 * records, all gated by a reporting flag read once from the app manifest meta-data. initialize
 * builds the singleton with a database wrapper that runs on its own single-thread executor, plus
 * an in-memory buffer; getInstance returns null until then. Payment, event and exception writes
 * are queued on the database executor, so they run in submission order off the calling thread.
 * Events with a fixed name prefix also pass, on this class's own single-thread executor, through
 * the buffer to a registered sink. uploadPending reads stored payments, sends each one, and
 * deletes those whose send callback reports true.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.analytics.db.EventDatabaseHelper;
import app.analytics.db.PaymentEventRecord;
import app.analytics.db.RawLogEvent;
import logging.event.EventEnvelope;
import logging.event.LogEvent;
import app.analytics.exception.UserExceptionRecord;
import logging.network.envelope.EncodedLoggingRequest;
import logging.upload.PaymentLogCallback;
import app.common.Callback;
import app.http.pinning.NetworkChecks;
import app.http.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Analytics {

  /**
   * The singleton keeps the Context passed to initialize for as long as the process lives.
   */
  @SuppressLint("StaticFieldLeak")
  private static Analytics instance;

  /**
   * Receives a payment record once its upload has been confirmed; here it is bound to deletion
   * from the database.
   */
  interface PaymentListener {
    void onPaymentEvent(PaymentEventRecord record);
  }

  private final NetworkChecks networkChecks;
  private final PaymentListener paymentForwarder;

  /**
   * Touched only from tasks on this class's executor (storeEvent and setEventSink), so its
   * unsynchronized list is used from one thread.
   */
  private final EventBuffer buffer;
  private final EventDatabase eventManager;
  private final ExecutorService executor;
  private final Context context;
  /**
   * Read once in the constructor; when false, every public method except getInstance and
   * setEventSink does nothing.
   */
  private final boolean enabled;
  private boolean customSubscriberEnabled;

  private Analytics(Context context, EventDatabase eventManager, EventBuffer buffer) {
    this.buffer = buffer;
    this.eventManager = eventManager;
    this.context = context;
    this.executor = Executors.newSingleThreadExecutor();
    // Confirmed payments are removed from all three tables under their id, so the next upload does
    // not read them again.
    this.paymentForwarder = eventManager::deletePaymentEvent;
    this.networkChecks = () -> NetworkUtils.isNetworkConnected(context);

    boolean reportingEnabled = false;
    boolean customSubscriberEnabled = false;
    // A NameNotFoundException leaves both flags false.
    try {
      Bundle bundle =
          context
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
              .metaData;
      // Both flags come from the manifest meta-data and default to false; an app that declares no
      // meta-data has a null bundle and keeps both off.
      if (bundle != null) {
        reportingEnabled = bundle.getBoolean("cashfree_pg_core_reporting_enabled", false);
        customSubscriberEnabled = bundle.getBoolean("cashfree_custom_analytics_subscriber_enabled", false);
      }
    } catch (PackageManager.NameNotFoundException ignored) {

    }
    this.enabled = reportingEnabled;
    this.customSubscriberEnabled = customSubscriberEnabled;
  }

  public static Analytics getInstance() {
    return instance;
  }

  /**
   * Each call replaces the singleton, so callers still holding an older instance keep using that
   * instance's executors.
   */
  public static synchronized void initialize(Context context) {
    EventDatabase eventDatabase =
        new EventDatabase(
            new EventDatabaseHelper(context),
            Executors.newSingleThreadExecutor());
    EventBuffer buffer = new EventBuffer();
    Analytics.instance = new Analytics(context, eventDatabase, buffer);
  }

  private void storeEvent(String name, Map<String, String> extras) {
    buffer.add(name, extras);
  }

  /**
   * Only a true result forwards the record for deletion; false leaves it stored for the next
   * upload.
   */
  private void onPaymentChecked(PaymentEventRecord p, Boolean exists) {
    if (exists) {
      paymentForwarder.onPaymentEvent(p);
    }
  }

  /**
   * Runs on the database executor, as the fetch callback. Each record gets its own sender, built
   * from an encoded request and keyed by the record id, and all senders share that executor and
   * the connectivity check.
   */
  private void handlePaymentList(List<PaymentEventRecord> paymentEvents) {
    if (paymentEvents.size() > 0) {
      for (PaymentEventRecord p : paymentEvents) {
        Callback<Boolean> paymentCallback = exists -> onPaymentChecked(p, exists);
        PaymentLogCallback.create(
                EncodedLoggingRequest.create(p, p.getId(), context),
                eventManager.getExecutor(),
                networkChecks,
                paymentCallback)
            .send(p.getId());
      }
    }
  }

  /**
   * Queues the read on the database executor; each call returns at most the 20 oldest payments.
   */
  private void fetchPayments() {
    eventManager.fetchPaymentEvents(payments -> handlePaymentList(payments));
  }

  private void storeEventAsync(String name, Map<String, String> extras) {
    executor.execute(() -> storeEvent(name, extras));
  }

  /**
   * When the custom subscriber flag is on and the name has the fixed prefix, the event also goes
   * to the buffer with a creation-time key added. The caller's map is changed in place, or
   * replaced by a new map when it is null, and that same map is then stored with the event.
   */
  public void logEvent(String name, String sessionId, Map<String, String> data) {
    if (enabled) {
      if (customSubscriberEnabled && name.startsWith("cfevent_")) {
        if (data == null) {
          data = new HashMap<>();
        }
        // Wall-clock milliseconds since the epoch, as a decimal string.
        data.put(
            "event_created_at_ms",
            String.valueOf(Calendar.getInstance().getTimeInMillis()));
        storeEventAsync(name, data);
      }
      LogEvent logEvent = new LogEvent(name, data, sessionId, context);
      // Every event, prefixed or not, is queued for the USER_EVENT table.
      eventManager.addUserEvent(RawLogEvent.fromLogEvent(logEvent));
    }
  }

  /**
   * The sink receives the "cfevent_" events when the custom subscriber flag is on; it is held
   * weakly, so the caller keeps it alive.
   */
  public void setEventSink(EventSink sink) {
    // Runs on the executor so the buffer is only touched from that thread; any events already
    // pending are delivered there as well.
    executor.execute(() -> buffer.setListener(sink));
  }

  public void logException(UserExceptionRecord record) {
    logExceptionWithCallback(record, null);
  }

  /**
   * The callback runs on the database executor after the insert, and only when the record id is
   * not blank.
   */
  public void logExceptionWithCallback(UserExceptionRecord record, Runnable callback) {
    if (enabled) {
      eventManager.addUserException(record, callback);
    }
  }

  public void logPayment(EventEnvelope envelope) {
    if (enabled) {
      // The database insert ignores a payment id that is already stored.
      eventManager.addPaymentEvent(PaymentEventRecord.fromEnvelope(envelope));
    }
  }

  public void flush() {
    if (enabled) {
      // Queued on the database executor behind earlier writes, so those land before the tables are
      // wiped.
      eventManager.getExecutor().execute(eventManager::clearAll);
    }
  }

  /**
   * The callback runs on the database executor and receives true when the payment table has any
   * rows.
   */
  public void checkPayments(Callback<Boolean> callback) {
    if (enabled) {
      eventManager.checkPaymentEvents(callback);
    }
  }

  public void setUserId(String sessionId) {
    if (enabled) {
      // Arms crash capture, and crash records are stored under this id; the first getInstance call
      // also installs the crash handler.
      CrashReporter.getInstance().enable(sessionId);
    }
  }

  public void clearUserId() {
    if (enabled) {
      // Stops crash records from being stored; the handler stays installed and still passes
      // crashes on.
      CrashReporter.getInstance().disable();
    }
  }

  public void uploadPending() {
    if (enabled) {
      // Two hops: this executor queues the database read, and that read's callback sends each
      // payment.
      executor.execute(this::fetchPayments);
    }
  }
}
