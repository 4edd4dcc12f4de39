package dispatch;

import java.util.concurrent.Executor;

/** Work that is to run on the dispatcher's serial executor. */
public class WorkDispatcher {
    public Executor executor;
    public Runnable work;
}
