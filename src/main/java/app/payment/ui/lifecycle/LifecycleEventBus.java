package app.payment.ui.lifecycle;

import app.common.EventPublisher;

import java.util.concurrent.ExecutorService;

/**
 * EventBus for handling lifecycle events.
 * Extends EventPublisher to provide event publishing and subscription capabilities
 * for lifecycle events.
 */
public class LifecycleEventBus extends EventPublisher<LifecycleEvent,LifecycleEvent> {
    /**
     * Constructs a new LifecycleEventBus with the specified executor service.
     * @param executorService The executor service for handling events.
     */
    public LifecycleEventBus(ExecutorService executorService) {
        // The caller supplies the executor. This class neither creates nor shuts it down.
        super(executorService);
    }

    /**
     * Transforms the response event.
     * Returns the event unchanged.
     * @param responseEvent The event to transform.
     * @return The transformed lifecycle event.
     */
    @Override
    public LifecycleEvent transformResponse(LifecycleEvent responseEvent) {
        // The request and response types are the same enum, so events pass through unchanged.
        return responseEvent;
    }
}
