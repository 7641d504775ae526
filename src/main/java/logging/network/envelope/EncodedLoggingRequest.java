/*
 * Wraps an EventEnvelope as the upload body: create builds the envelope from a stored payment
 * event record, converting each raw event through LogEvent.fromRawEvent, and toJSON turns the
 * envelope's JSON into a single base64 data field. The description is that same encoded body.
 */
package logging.network.envelope;

import android.content.Context;
import android.util.Base64;

import app.common.Describable;
import app.common.JsonConvertible;
import app.common.log.Logger;

import logging.event.EventEnvelope;
import logging.event.LogEvent;
import app.analytics.db.PaymentEventRecord;
import app.analytics.db.RawLogEvent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncodedLoggingRequest implements JsonConvertible, Describable {

    private final EventEnvelope envelope;

    public EncodedLoggingRequest(EventEnvelope envelope) {
        this.envelope = envelope;
    }

    public static EncodedLoggingRequest create(PaymentEventRecord record, String release, Context context) {
        // The record's id becomes the envelope token, and its SDK version becomes dist.
        EventEnvelope envelope = new EventEnvelope(record.getEnvironment(), record.getId(), record.getReleaseVersion(), record.getSdkVersion(),
                record.getSource(), record.getRequestId(), record.getContexts(), record.getTimestamp());

        ArrayList<LogEvent> events = new ArrayList<>();
        for (RawLogEvent rawLogEvent : record.getUserEvents()) {
            events.add(LogEvent.fromRawEvent(rawLogEvent, release, context));
        }
        envelope.setEvents(events);
        envelope.setExceptions(record.getUserExceptions());
        return new EncodedLoggingRequest(envelope);
    }

    public String getEnvironment() {
        return envelope.getEnvironment();
    }

    @Override
    public String getDescription() {
        return this.toJSON().toString();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject request = new JSONObject();
        try {
            String data = envelope.toJSON().toString();
            // NO_WRAP keeps the base64 on one line; for example, envelope text of {} would be sent
            // as e30=. getBytes uses the platform default charset.
            request.put("data", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        } catch (JSONException e) {
            Logger.getInstance().error("SDKLoggingRequest", e.getMessage());
        }
        return request;
    }

    @Override
    public Map<String, String> toMap() {
        return null;
    }
}
