/*
 * Fans each player event out to a copy-on-write listener set, so listeners can be added or removed
 * while an event is being sent.
 */
package playback;

import android.os.SystemClock;
import java.util.concurrent.CopyOnWriteArraySet;

/** Collects the player's events and sends each to its listeners. */
public class EventCollector {
    public final ListenerSet listeners = new ListenerSet();

    public long currentEventTime() {
        // Milliseconds since boot, counting deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventId, EventDispatch event) {
        for (Listener listener : listeners) {
            event.dispatch(listener, eventTime);
        }
    }

    public interface Listener {
        void onPlayerReleased(long eventTime);
    }

    public static final class ListenerSet extends CopyOnWriteArraySet<Listener> {
        public void release() {
            clear();
        }
    }
}
