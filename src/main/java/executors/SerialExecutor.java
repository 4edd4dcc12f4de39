/*
 * Serialises tasks on a wrapped executor: each task is wrapped so that when it ends, even by
 * throwing, the next one in the queue is handed on.
 */
package executors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs the tasks it is given one at a time, in order, on the executor it wraps. */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        });
        // Only an idle executor starts a task here; otherwise the running task's finally hands on
        // the next.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
