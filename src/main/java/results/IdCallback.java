/*
 * Receives a call's outcome for one object id; kind 1 logs a non-null error with that id under the
 * ReferenceTracker tag, and anything else is ignored.
 */
package results;

import android.util.Log;

/** Takes the outcome of a call made for the object with id {@code id}, selected by {@code kind}. */
public final class IdCallback {
    private final long id;
    private final int kind;

    public IdCallback(long id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public void invoke(Throwable error) {
        if (kind == 1 && error != null) {
            Log.e("ReferenceTracker", "Failed to remove strong reference with identifier: " + id, error);
        }
    }
}
