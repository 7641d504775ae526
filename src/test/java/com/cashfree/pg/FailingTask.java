package com.cashfree.pg;

/** A task under the package root that CrashReporter checks; it fails when run. */
public final class FailingTask implements Runnable {
    @Override
    public void run() {
        throw new IllegalStateException("pay failed", new IllegalArgumentException("bad amount"));
    }
}
