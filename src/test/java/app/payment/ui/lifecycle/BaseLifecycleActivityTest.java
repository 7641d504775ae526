/*
 * Checks that BaseLifecycleActivity publishes a LifecycleEvent on its bus for each callback,
 * including window attach and detach, and destroys the presenter only on destroy. Also checks that
 * a LifecycleEventBus still delivers to its existing subscribers when a new one subscribes while
 * an event is being delivered.
 */
package app.payment.ui.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.payment.presenter.BasePresenter;
import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class BaseLifecycleActivityTest {

    public static class HostActivity extends BaseLifecycleActivity {
        final List<LifecycleEvent> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Thirteen matches the length of the expected event list; the latch lets the test wait,
         * since delivery need not happen on the test thread.
         */
        final CountDownLatch published = new CountDownLatch(13);
        boolean presenterDestroyed;

        {
            eventBus.subscribe(event -> {
                events.add(event);
                published.countDown();
            });
        }

        @Override
        protected BasePresenter getPresenter() {
            // The presenter only records that it was destroyed.
            return () -> presenterDestroyed = true;
        }

        @Override
        protected void onCreate(Bundle b) {
            setTheme(R.style.Theme_CashfreeUIPlatform_Base_NoActionBar);
            super.onCreate(b);
        }
    }

    @Test
    public void publishesEachLifecycleEventAndDestroysThePresenterOnDestroy() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // setup gives create, start and resume; restart then brings onRestart, onStart and
        // onResume again before the second pause and stop.
        controller.pause().stop().restart().resume().pause().stop();
        HostActivity activity = controller.get();
        assertFalse(activity.presenterDestroyed);

        controller.destroy();
        assertTrue(activity.presenterDestroyed);
        assertTrue(activity.published.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(LifecycleEvent.onCreate, LifecycleEvent.onStart, LifecycleEvent.onResume,
                LifecycleEvent.onAttachedToWindow, LifecycleEvent.onPause, LifecycleEvent.onStop,
                LifecycleEvent.onRestart, LifecycleEvent.onStart, LifecycleEvent.onResume, LifecycleEvent.onPause,
                LifecycleEvent.onStop, LifecycleEvent.onDestroy, LifecycleEvent.onDetachedFromWindow), activity.events);
    }

    @Test
    public void subscribingWhileAnEventIsDeliveredLeavesTheOthersTheirEvent() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        LifecycleEventBus bus = new LifecycleEventBus(executor);
        CompletableFuture<Void> delivering = new CompletableFuture<>(), subscribed = new CompletableFuture<>();
        List<LifecycleEvent> second = new ArrayList<>();
        // The first subscriber signals that delivery has begun, then blocks the executor thread
        // until the test has added a third subscriber.
        bus.subscribe(event -> {
            delivering.complete(null);
            subscribed.join();
        });
        bus.subscribe(second::add);

        bus.publishEvent(LifecycleEvent.onStart);
        delivering.get(5, TimeUnit.SECONDS);
        bus.subscribe(event -> { });
        subscribed.complete(null);
        // Waiting on an empty task after the release makes sure delivery of onStart has finished,
        // and the second subscriber must have received it exactly once.
        executor.submit(() -> { }).get();
        assertEquals(Arrays.asList(LifecycleEvent.onStart), second);
        executor.shutdown();
    }
}
