/*
 * Weak reference tied to the tracker's queue; the tests enqueue it by hand to mimic collection.
 */
package webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weak reference to a tracked object, enqueued once the object is collected. */
public final class TrackedReference extends WeakReference<Object> {
    public TrackedReference(Object referent, ReferenceQueue<Object> queue) {
        super(referent, queue);
    }
}
