// Stand-in for the AndroidX lifecycle's events (shrunk; no served package has this name).
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
