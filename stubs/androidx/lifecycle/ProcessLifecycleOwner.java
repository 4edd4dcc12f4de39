// Stand-in for the AndroidX lifecycle's process owner, whose counters the served AAR keeps private.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    /**
     * Public here, private in AndroidX.
     */
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public LifecycleRegistry registry = new LifecycleRegistry();
}
