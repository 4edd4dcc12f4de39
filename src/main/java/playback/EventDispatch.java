/*
 * Maps an event kind to a listener call; only kind 6, the release, is handled and others are
 * dropped.
 */
package playback;

/** Tells a listener of one event, selected by {@code kind}. */
public final class EventDispatch {
    private final int kind;

    public EventDispatch(int kind) {
        this.kind = kind;
    }

    void dispatch(EventCollector.Listener listener, long eventTime) {
        if (kind == 6) {
            listener.onPlayerReleased(eventTime);
        }
    }
}
