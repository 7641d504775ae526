/*
 * Records HttpCallback events as short labels in call order and keeps the last response or error
 * bytes. Two one-shot latches let tests wait for the start and the end of a send.
 */
package app.http.pinning;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test callback: records the events of one send in order; await() waits for onFinish. */
public final class Recorder implements HttpCallback {
    /**
     * A copy-on-write list is used because callbacks come from executor threads while the test
     * thread reads the list.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    public volatile byte[] body;

    public List<String> await() throws InterruptedException {
        // The thirty-second bound makes a missing onFinish fail the test rather than hang it.
        assertTrue("no onFinish", finished.await(30, TimeUnit.SECONDS));
        return events;
    }

    @Override public void onStart() { events.add("start"); started.countDown(); }
    @Override public void onResponse(byte[] response) { body = response; events.add("response"); }
    @Override public void onError(byte[] error) { body = error; events.add("error"); }
    @Override public void onErrorAfterRetry() { events.add("errorAfterRetry"); }
    @Override public void onRequestCancelled() { events.add("cancelled"); }
    @Override public void onNetworkNotConnected() { events.add("offline"); }
    @Override public void onFinish() { events.add("finish"); finished.countDown(); }
}
