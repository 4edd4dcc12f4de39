/*
 * Runnable whose kind picks one step around an activity's recreation; the target and argument are
 * cast to that step's types.
 */
package posting;

import android.app.Application;
import recreate.LifecycleWatcher;

/** Runnable posted around an activity's recreation, selected by {@code kind}. */
public final class PostedTask implements Runnable {
    private final Object target;
    private final int kind;
    private final Object arg;

    public PostedTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Kind 1 hands the token to the watcher; kind 2 unregisters the watcher from the
        // application.
        if (kind == 1) {
            ((LifecycleWatcher) target).token = arg;
        } else if (kind == 2) {
            ((Application) target).unregisterActivityLifecycleCallbacks((LifecycleWatcher) arg);
        }
    }
}
