/*
 * Wraps a Runnable that the static perform runs; a null action or wrapper throws
 * NullPointerException there.
 */
package activityutil;

/** An action that is performed later. */
public final class DeferredAction {
    private final Runnable action;

    public DeferredAction(Runnable action) {
        this.action = action;
    }

    public static void perform(DeferredAction deferred) {
        deferred.action.run();
    }
}
