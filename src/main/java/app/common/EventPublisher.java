package app.common;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

/**
 * Runs transformResponse and fans the result out to every subscriber on the executor, so callers
 * of publishEvent never block on subscribers.
 */
public abstract class EventPublisher<I, O> {

  protected final ExecutorService executorService;
  protected final CopyOnWriteArraySet<Subscriber<O>> cfEventCallbacks;

  public EventPublisher(ExecutorService executorService) {
    this.executorService = executorService;
    cfEventCallbacks = new CopyOnWriteArraySet<>();
  }

  public synchronized void publishEvent(I in) {
    executorService.execute(
        () -> {
          O transformedResponse = transformResponse(in);
          // Subscribers are called in the order they subscribed; adding the same subscriber twice
          // has no effect because the set holds it once.
          // The loop walks a snapshot, so a subscriber added or removed meanwhile counts from the
          // next event.
          for (Subscriber<O> cfEventCallback : cfEventCallbacks) {
            cfEventCallback.onEvent(transformedResponse);
          }
        });
  }

  public abstract O transformResponse(I in);

  public void removeAllSubscribers() {
    cfEventCallbacks.clear();
  }

  public void subscribe(Subscriber<O> cfEventCallback) {
    cfEventCallbacks.add(cfEventCallback);
  }

  public void unSubscribe(Subscriber<O> cfEventCallback) {
    cfEventCallbacks.remove(cfEventCallback);
  }

  public interface Subscriber<T> {
    void onEvent(T out);
  }
}
