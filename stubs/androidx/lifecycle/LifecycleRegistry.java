// Stand-in for the AndroidX lifecycle's registry, which is served only as an AAR: keeps the last event.
package androidx.lifecycle;

public class LifecycleRegistry {
    public Lifecycle.Event lastEvent;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        // Recorded; AndroidX notifies observers.
        lastEvent = event;
    }
}
