/*
 * Counts down failed attempts for one request. Each retry uses up an attempt, then sleeps for the
 * fixed interval if any remain and throws once none remain. The count is never reset, so each
 * request needs a fresh instance.
 */
package app.http.pinning;

class RetryPolicy {
    public static final int DEFAULT_ATTEMPTS = RequestDefaults.maxRetries;
    public static final long DEFAULT_INTERVAL_MS = RequestDefaults.retryDelayMillis.intValue();

    private final int maxAttempts;
    private int remainingAttempts;
    private final long intervalMillis;

    public RetryPolicy() {
        this(DEFAULT_ATTEMPTS, DEFAULT_INTERVAL_MS);
    }

    public RetryPolicy(int attempts, long intervalMilliseconds) {
        this.maxAttempts = attempts;
        this.remainingAttempts = attempts;
        this.intervalMillis = intervalMilliseconds;
    }

    private void sleep() {
        try {
            Thread.sleep(getInterval());
        } catch (InterruptedException e) {
            // swallow interruption exceptions
        }
    }

    /**
     * For example, with 3 attempts the first two failures leave 2 and then 1 and sleep; the third
     * leaves 0 and throws, so a hasAttemptsLeft loop stops after 3 tries.
     */
    public void retry() throws Exception {
        remainingAttempts--;
        if (hasAttemptsLeft()) {
            sleep();
        } else
            throw new Exception("Retry Failed: Total " + maxAttempts + " attempts made at interval " + getInterval() + "ms");
    }

    public long getInterval() {
        return intervalMillis;
    }

    public boolean hasAttemptsLeft() {
        return remainingAttempts > 0;
    }
}
