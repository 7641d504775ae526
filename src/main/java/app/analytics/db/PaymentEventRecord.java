/*
 * Holds one PAYMENT_EVENT row's columns as final fields, plus two replaceable child lists for the
 * USER_EVENT and USER_EXCEPTION rows stored under the same id. fromEnvelope builds a record from a
 * logged envelope with no children yet. The two lists are attached afterwards through their
 * setters. The constructor never leaves userEvents null, and userExceptions starts as an empty
 * list, but both setters store whatever they are given.
 */
package app.analytics.db;

import app.analytics.exception.UserExceptionRecord;
import logging.event.EventEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * A PAYMENT_EVENT row, with the user events and exceptions stored under the same id.
 */
public final class PaymentEventRecord {

    private final String id;
    private final String environment;
    private final String sdkVersion;
    private final String source;
    private final String requestId;
    private final String releaseVersion;
    private final String contexts;
    private final long timestamp;
    /**
     * Not final, so that setUserEvents can swap in the rows read for this id after the record is
     * built.
     */
    private List<RawLogEvent> userEvents;
    private List<UserExceptionRecord> userExceptions = new ArrayList<>();

    public PaymentEventRecord(String id, String environment, String sdkVersion, String source, String requestId,
                              String releaseVersion, String contexts, long timestamp, List<RawLogEvent> userEvents) {
        this.id = id;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
        // A null argument becomes an empty list, so a record from fromEnvelope can be iterated at
        // once without a null check.
        this.userEvents = userEvents != null ? userEvents : new ArrayList<>();
    }

    /**
     * The envelope's token is the payment id.
     */
    public static PaymentEventRecord fromEnvelope(EventEnvelope envelope) {
        // The envelope's dist becomes sdkVersion and its release becomes releaseVersion. The
        // constructor takes source and requestId before releaseVersion, unlike the table's column
        // order, so the argument positions matter when editing this call.
        return new PaymentEventRecord(envelope.getToken(), envelope.getEnvironment(), envelope.getDist(),
                envelope.getSource(), envelope.getRequestId(), envelope.getRelease(), envelope.getContexts(),
                envelope.getTimestamp(), null);
    }

    public String getId() {
        return id;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getContexts() {
        return contexts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's additions or removals change this
     * record.
     */
    public List<RawLogEvent> getUserEvents() {
        return userEvents;
    }

    public void setUserEvents(List<RawLogEvent> userEvents) {
        this.userEvents = userEvents;
    }

    public List<UserExceptionRecord> getUserExceptions() {
        return userExceptions;
    }

    public void setUserExceptions(List<UserExceptionRecord> userExceptions) {
        this.userExceptions = userExceptions;
    }
}
