/*
 * Public list of waiting tasks plus a blocker that, while non-null, halts draining.
 */
package queue;

import java.util.ArrayList;
import queued.QueuedTask;

/** Tasks that run in order while nothing blocks the queue. */
public class TaskQueue {
    public final ArrayList<QueuedTask> pending = new ArrayList<>();
    public Object blocker;
}
