/*
 * Lets send ask whether a network connection exists before any attempt.
 */
package app.http.pinning;

public interface NetworkChecks {
    boolean isNetworkConnected();
}
