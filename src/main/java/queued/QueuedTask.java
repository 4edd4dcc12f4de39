/*
 * Wraps the runnable held by one entry in TaskQueue's pending list.
 */
package queued;

/** A task waiting in a task queue. */
public class QueuedTask {
    public Runnable runnable;
}
