/*
 * Holds up to 25 named events until a sink is registered, then delivers them in arrival order and
 * passes later events straight through. The sink is held through a weak reference, so once it has
 * been collected, events wait again. The class has no locking; Analytics only calls it from its
 * single executor thread.
 */
package app.analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class EventBuffer {

  /**
   * Starts as an empty reference, so events accumulate until setListener is called.
   */
  private WeakReference<EventSink> listener = new WeakReference<>(null);

  private final ArrayList<PendingEvent> pending = new ArrayList<>();

  public EventBuffer() {}

  private void flush() {
    if (listener.get() != null) {
      if (pending.size() > 0) {
        for (PendingEvent p : pending) {
          if (listener.get() != null) {
            listener.get().onEvent(p.name, p.params);
          }
        }
        // Cleared only after a pass with a live sink, so the same events are not delivered a
        // second time.
        pending.clear();
      }
    }
  }

  /**
   * Delivers what is pending at once, then each later event as it arrives.
   */
  public void setListener(EventSink sink) {
    listener = new WeakReference<>(sink);
    flush();
  }

  public void add(String name, Map<String, String> extras) {
    // Drop the oldest event once the buffer is full.
    if (pending.size() > 24) {
      // The size check runs before the add, so the list peaks at 25: with 25 pending, the oldest
      // is removed and the new one brings the count back to 25.
      pending.remove(0);
    }
    pending.add(new PendingEvent(name, extras));
    flush();
  }

  private static class PendingEvent {
    String name;
    Map<String, String> params;

    public PendingEvent(String name, Map<String, String> extras) {
      this.name = name;
      if (extras != null) {
        this.params = extras;
      } else {
        // Sinks therefore never receive null params.
        this.params = Collections.emptyMap();
      }
    }
  }
}
