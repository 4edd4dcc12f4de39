/*
 * Countdown state whose fields other code sets directly; complete marks it done while holding the
 * public lock.
 */
package counters;

/** Counts down the parts still pending; completes when none is left. */
public class PendingCounter {
    public final Object lock = new Object();
    public long remaining;
    public boolean cancelled;
    public boolean completed;
    public Exception failure;

    public void complete() {
        synchronized (lock) {
            completed = true;
        }
    }
}
