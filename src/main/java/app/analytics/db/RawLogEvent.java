package app.analytics.db;

import logging.event.LogEvent;

/**
 * A USER_EVENT row: one analytics event stored under the payment id it belongs to, with its
 * extras as a JSON string.
 */
public final class RawLogEvent {

    private final String id;
    private final String name;
    private final String networkType;
    private final String memoryAvailable;
    private final String extraParams;
    private final long timestamp;
    private String release;

    public RawLogEvent(String id, String name, String networkType, String memoryAvailable, String extraParams, long timestamp) {
        this.id = id;
        this.name = name;
        this.networkType = networkType;
        this.memoryAvailable = memoryAvailable;
        this.extraParams = extraParams;
        this.timestamp = timestamp;
    }

    /**
     * The event's release is the id it was logged under, so it names the row's id as well.
     */
    public static RawLogEvent fromLogEvent(LogEvent event) {
        RawLogEvent raw = new RawLogEvent(event.getRelease(), event.getName(), event.getNetworkType(),
                event.getMemoryAvailable(), event.toJsonString(), event.getTimestamp());
        raw.release = event.getRelease();
        return raw;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getRelease() {
        return release;
    }
}
