/*
 * Keeps tracked objects in three maps: weak reference to id, id to strong object and id to weak
 * reference. The constructor posts the first cleanup on the main looper after cleanupInterval,
 * 3000 ms, and the tests expect that cleanup to repost itself until stopped is set.
 */
package webview;

import android.os.Handler;
import android.os.Looper;
import app.tasks.TaskRunner;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import listeners.RemovalListener;

/** Tracks objects by id; a periodic task removes the ids of collected ones and tells the listener. */
public class ReferenceTracker {
    public boolean stopped;
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final HashMap<TrackedReference, Long> referenceIds = new HashMap<>();
    public final HashMap<Long, Object> strongRefs = new HashMap<>();
    public final HashMap<Long, TrackedReference> weakRefs = new HashMap<>();
    public final RemovalListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long cleanupInterval = 3000;
    public final Runnable cleanupRunnable = new TaskRunner(17, this);

    public ReferenceTracker(RemovalListener listener) {
        this.listener = listener;
        handler.postDelayed(cleanupRunnable, cleanupInterval);
    }
}
