/*
 * Routes a decoded reply to its target by kind; kind 5 feeds an IdCallback.
 */
package replies;

import java.util.List;
import results.IdCallback;

/** Handles the reply to a message, selected by {@code kind}. */
public final class ReplyHandler {
    private final int kind;
    private final Object target;

    public ReplyHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void reply(Object reply) {
        if (kind == 5) {
            // No list means the channel was not reached; a list of more than one item is an error,
            // so [error, not removed, null] gives "error: not removed null"; anything else is
            // success, passed on as null.
            List<?> list = reply instanceof List ? (List<?>) reply : null;
            ((IdCallback) target).invoke(list == null ? new IllegalStateException("Unable to reach the channel.")
                    : list.size() > 1 ? new IllegalStateException(list.get(0) + ": " + list.get(1) + " " + list.get(2))
                    : null);
        }
    }
}
