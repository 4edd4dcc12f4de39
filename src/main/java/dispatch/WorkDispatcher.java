/*
 * Pairs a piece of work with the serial executor meant to run it.
 */
package dispatch;

import executors.SerialExecutor;

/** Work that is to run on the dispatcher's serial executor. */
public class WorkDispatcher {
    public SerialExecutor executor;
    public Runnable work;
}
