/*
 * Session id, store and a user id held in an AtomicMarkableReference, so the value and its
 * unwritten flag are read and changed together atomically.
 */
package session;

import java.util.concurrent.atomic.AtomicMarkableReference;
import storage.MetadataStore;

/** A session's metadata; a changed user id is marked until it is written to the store. */
public class SessionMetadata {
    public final MetadataStore store;
    public final String sessionId;
    public final AtomicMarkableReference<String> userId = new AtomicMarkableReference<>(null, false);

    public SessionMetadata(MetadataStore store, String sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }
}
