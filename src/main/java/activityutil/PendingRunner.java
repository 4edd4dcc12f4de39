/*
 * Public mutable slot for one runnable, read and replaced directly by other code.
 */
package activityutil;

/** Holds a runnable that is still to run once. */
public class PendingRunner {
    public Runnable pendingRunnable;
}
