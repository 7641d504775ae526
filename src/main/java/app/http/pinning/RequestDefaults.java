/*
 * Shared request constants: 10000 ms timeouts, 5 retries, a 2000 ms retry delay and a null
 * placeholder.
 */
package app.http.pinning;

@SuppressWarnings("WeakerAccess")
public final class RequestDefaults {

    public final static Integer maxTimeoutMillis = 10000;

    public final static Integer defaultTimeoutMillis = maxTimeoutMillis;

    public final static Integer maxRetries = 5;

    public final static Integer retryDelayMillis = 2000;

    public final static Integer noValue = null;
}
