/*
 * One set of a session's custom keys; isInternal picks whether they go to the internal or the
 * ordinary keys file.
 */
package shared;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import session.SessionMetadata;
import storage.KeyValueMap;

/** A session's custom keys; changed keys are marked until they are written to the store. */
public class KeysMap {
    public final SessionMetadata metadata;
    public final boolean isInternal;
    public final AtomicMarkableReference<KeyValueMap> keysRef = new AtomicMarkableReference<>(new KeyValueMap(), false);
    /**
     * A write queued but not yet run; the atomic reference lets one be swapped in or taken out
     * without a lock.
     */
    public final AtomicReference<Runnable> queuedWrite = new AtomicReference<>();

    public KeysMap(SessionMetadata metadata, boolean isInternal) {
        this.metadata = metadata;
        this.isInternal = isInternal;
    }
}
