/*
 * Plain fields only; the counting and the listener call are done by other code.
 */
package refcount;

/** Counts the references held; tells the listener when the last one is released. */
public class RefCounter {
    public int count;
    public ReleaseListener listener;

    public interface ReleaseListener {
        void onReleased();
    }
}
