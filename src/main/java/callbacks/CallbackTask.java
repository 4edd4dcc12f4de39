/*
 * Runnable whose kind picks one callback; its target is cast to the type that kind needs.
 */
package callbacks;

import dispatch.WorkDispatcher;

/** Runnable that performs one callback on {@code target}, selected by {@code kind}. */
public final class CallbackTask implements Runnable {
    private final int kind;
    private final Object target;

    public CallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Runs the dispatcher's work on the calling thread, not through its executor; other kinds
        // do nothing.
        if (kind == 7) {
            ((WorkDispatcher) target).work.run();
        }
    }
}
